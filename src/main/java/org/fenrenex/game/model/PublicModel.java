package org.fenrenex.game.model;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenrenex.event.Subscription;
import org.fenrenex.game.lifecycle.LifecycleListener;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.lifecycle.StageCounter;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;

/**
 * The state every seat may see: the options, where play rests, the stage counter and the last
 * move. Lifecycle listeners are relayed from here and are not copied with the model.
 */
public class PublicModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private final GameOptions gameOptions;

	/** The innermost stage that is not running: NONE before a match, MOVE while moves are made. */
	private Stage stage = Stage.NONE;

	/** The outermost stage whose end is asked for or under way; MOVE when none is. */
	private Stage targetStage = Stage.NONE;

	private final StageCounter stageCounter = new StageCounter();

	private PlayerMove lastMove;

	private transient List<LifecycleListener> lifecycleListeners;

	public PublicModel(GameOptions gameOptions) {
		this.gameOptions = gameOptions;
	}

	public GameOptions getGameOptions() {
		return gameOptions;
	}

	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public Stage getTargetStage() {
		return targetStage;
	}

	public void setTargetStage(Stage targetStage) {
		this.targetStage = targetStage;
	}

	public StageCounter getStageCounter() {
		return stageCounter;
	}

	public PlayerMove getLastMove() {
		return lastMove;
	}

	public void setLastMove(PlayerMove lastMove) {
		this.lastMove = lastMove;
	}

	private List<LifecycleListener> listeners() {
		if (lifecycleListeners == null) {
			lifecycleListeners = new CopyOnWriteArrayList<LifecycleListener>();
		}
		return lifecycleListeners;
	}

	public Subscription subscribeLifecycleListener(final LifecycleListener listener) {
		listeners().add(listener);
		return new Subscription() {
			@Override
			public void cancel() {
				listeners().remove(listener);
			}
		};
	}

	public void fireStageStarted(Stage stage) {
		for (LifecycleListener listener : listeners()) {
			listener.stageStarted(stage);
		}
	}

	public void fireStageEnded(Stage stage) {
		for (LifecycleListener listener : listeners()) {
			listener.stageEnded(stage);
		}
	}
}
