package org.fenrenex.game;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.model.PublicModel;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;

/**
 * The stage machine of a game. It keeps no state of its own: the stage, the target stage and the
 * stage counter live in the model, so that a copied or loaded model can go on. A driver starts the
 * stages; moves end them through endRound, endGame and endMatch, which only raise the target
 * stage; the stages are then ended from the inside out.
 */
public abstract class AbstractGame<M extends GameModel> {
	private final M model;

	protected AbstractGame(M model) {
		this.model = model;
	}

	public M getModel() {
		return model;
	}

	public abstract Rules getRules();

	protected abstract void matchStarted();

	protected void matchEnded() {
	}

	protected abstract void gameStarted();

	protected abstract void gameEnded();

	protected abstract void roundStarted();

	protected abstract void roundEnded();

	protected abstract void moveStarted();

	protected void moveEnded() {
	}

	/** Asked when play rests after a round: true makes it wait for resumePlay. */
	public boolean shouldSuspend() {
		return false;
	}

	public void startMatch() {
		startStage(Stage.MATCH);
		startGame();
	}

	public void startGame() {
		startStage(Stage.GAME);
		startRound();
	}

	public void startRound() {
		startStage(Stage.ROUND);
	}

	public void startMove() {
		startStage(Stage.MOVE);
	}

	/**
	 * Checks the move with the rules, applies it, ends the move and then each stage whose end the
	 * move asked for. A failed move changes nothing.
	 */
	public MoveResult executeMove(int player, Move move) {
		MoveResult result = move.handle(player, getRules());
		if (result.isSuccessful()) {
			result = move.handle(player, (MoveHandler) this);
		}
		if (!result.isSuccessful()) {
			return result;
		}
		PublicModel publicModel = model.getPublicModel();
		publicModel.setLastMove(new PlayerMove(player, move, result));
		endStage(Stage.MOVE);
		Stage[] outer = { Stage.ROUND, Stage.GAME, Stage.MATCH };
		for (Stage stage : outer) {
			if (publicModel.getTargetStage().compareTo(stage) <= 0) {
				endStage(stage);
			}
		}
		return result;
	}

	protected void endRound() {
		raiseTargetStage(Stage.ROUND);
	}

	protected void endGame() {
		raiseTargetStage(Stage.GAME);
	}

	protected void endMatch() {
		raiseTargetStage(Stage.MATCH);
	}

	private void raiseTargetStage(Stage stage) {
		PublicModel publicModel = model.getPublicModel();
		if (stage.compareTo(publicModel.getTargetStage()) < 0) {
			publicModel.setTargetStage(stage);
		}
	}

	private void startStage(Stage stage) {
		PublicModel publicModel = model.getPublicModel();
		publicModel.getStageCounter().stageStarted(stage);
		publicModel.setStage(stage.getChild());
		publicModel.setTargetStage(Stage.MOVE);
		switch (stage) {
		case MATCH:
			matchStarted();
			break;
		case GAME:
			gameStarted();
			break;
		case ROUND:
			roundStarted();
			break;
		default:
			moveStarted();
			break;
		}
		publicModel.fireStageStarted(stage);
	}

	private void endStage(Stage stage) {
		PublicModel publicModel = model.getPublicModel();
		if (stage != Stage.MOVE) {
			publicModel.setStage(stage);
		}
		switch (stage) {
		case MATCH:
			matchEnded();
			break;
		case GAME:
			gameEnded();
			break;
		case ROUND:
			roundEnded();
			break;
		default:
			moveEnded();
			break;
		}
		publicModel.fireStageEnded(stage);
	}
}
