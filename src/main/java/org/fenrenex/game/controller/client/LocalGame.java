package org.fenrenex.game.controller.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.fenrenex.event.Subscription;
import org.fenrenex.game.AbstractGame;
import org.fenrenex.game.GameFactory;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.config.AbstractGameConfig;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.lifecycle.GameAdapter;
import org.fenrenex.game.lifecycle.LifecycleListener;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.model.ModelUtil;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.game.rating.ResultCalculator;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.game.viewer.Viewer;

/**
 * Plays a match in this process. Each seat holds a human, through the config's controller and a
 * context of its own, or a robot from the config's register. All its work runs through the given
 * executor, one step after another, so that a user interface can animate between the moves.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class LocalGame {
	/** Hears the results of games and matches; answers the other results of the same deal. */
	public interface ResultListener {
		List<ContestResult> resultCalculated(Stage stage, ContestResult result);
	}

	private final AbstractGameConfig config;

	private final GameFactory factory;

	private final GameModel model;

	private final AbstractGame game;

	private final Executor executor;

	private final int seatCount;

	private final PlayerInfo[] players;

	private final Viewer[] humanViewers;

	private final Robot[] robots;

	private final Context[] contexts;

	private final List<Controller> controllers = new ArrayList<Controller>();

	private final List<RatingCalculator> ratingCalculators;

	private Map<Integer, Rating> ratings = new HashMap<Integer, Rating>();

	private ResultListener resultListener;

	private final ArrayDeque<Runnable> queue = new ArrayDeque<Runnable>();

	private boolean draining;

	private boolean moveOpen;

	private boolean suspended;

	private TreeSet<Integer> waitingSeats = new TreeSet<Integer>();

	private boolean disposed;

	private GameModel gameStartModel;

	public LocalGame(AbstractGameConfig config, GameOptions options, Executor executor) {
		this(config, (GameModel) config.createGameFactory().createModel(options), executor);
	}

	/**
	 * Goes on with a model that may be in progress already; a model in a game counts as that
	 * game's start (see getGameStartModel).
	 */
	public LocalGame(AbstractGameConfig config, GameModel model, Executor executor) {
		this.config = config;
		this.factory = config.createGameFactory();
		this.model = model;
		this.game = (AbstractGame) factory.createGame(model);
		this.executor = executor;
		this.seatCount = model.getGameOptions().getVariant().getSeatCount();
		this.players = new PlayerInfo[seatCount];
		this.humanViewers = new Viewer[seatCount];
		this.robots = new Robot[seatCount];
		this.contexts = new Context[seatCount];
		this.ratingCalculators = config.createRatingCalculators(model.getGameOptions().getVariant(),
				config.isDuplicateEnabled());
		if (model.getPublicModel().getStage() != Stage.NONE) {
			gameStartModel = ModelUtil.copy(model);
		}
	}

	public GameModel getModel() {
		return model;
	}

	public void seatHuman(int seat, PlayerInfo player, Viewer viewer) {
		players[seat] = player;
		humanViewers[seat] = viewer;
	}

	/** Seats the named robot, or the register's default robot when the name is null. */
	public void seatRobot(int seat, String name) {
		RobotRegister register = config.createRobotRegister();
		if (name == null) {
			name = register.getDefaultRobotName();
		}
		seatRobot(seat, register.getPlayerInfo(name), register.createRobot(name, model, seat));
	}

	/**
	 * Seats a robot of the caller's. A seat may hold a human's viewer and a robot at once: the
	 * robot then makes the seat's moves while the viewer shows them.
	 */
	public void seatRobot(int seat, PlayerInfo player, Robot robot) {
		players[seat] = player;
		robots[seat] = robot;
	}

	/** The model as it was when the current game had started: hands dealt, no move made. */
	public GameModel getGameStartModel() {
		return gameStartModel;
	}

	/**
	 * Plays the given moves at once, from where the model stands, before the match goes on; the
	 * stages start as the match driver would start them. Fails on a move that the game refuses.
	 */
	public void replay(List<PlayerMove> moves) {
		for (PlayerMove move : moves) {
			switch (model.getPublicModel().getStage()) {
			case GAME:
				startGame();
				break;
			case ROUND:
				game.startRound();
				break;
			default:
				break;
			}
			game.startMove();
			MoveResult result = game.executeMove(move.getSeat(), move.getMove());
			if (!result.isSuccessful()) {
				throw new IllegalArgumentException(move + ": " + result);
			}
		}
	}

	private void startGame() {
		game.startGame();
		gameStartModel = ModelUtil.copy(model);
	}

	public void setRatings(Map<Integer, Rating> ratings) {
		this.ratings = ratings;
	}

	public Map<Integer, Rating> getRatings() {
		return ratings;
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/** Gives each human seat its controller and starts the match, or goes on with it. */
	public void start() {
		schedule(new Runnable() {
			@Override
			public void run() {
				for (int seat = 0; seat < seatCount; seat++) {
					if (humanViewers[seat] != null) {
						contexts[seat] = new Context(seat);
						controllers.add(config.createHumanControllerFactory().createController(contexts[seat]));
					}
				}
				if (model.getPublicModel().getStage() == Stage.NONE) {
					game.startMatch();
					gameStartModel = ModelUtil.copy(model);
				}
				next();
			}
		});
	}

	/** What the human in the seat is asked for now, or null. */
	public GameAction getInitiative(int seat) {
		if (isMoveAllowed(seat)) {
			return GameAction.MOVE;
		}
		if (waitingSeats.contains(seat)) {
			return model.getPublicModel().getStage() == Stage.GAME ? GameAction.CONTINUE : GameAction.RESUME;
		}
		return null;
	}

	public boolean isMatchEnded() {
		return model.getPublicModel().getStage() == Stage.MATCH;
	}

	public void dispose() {
		disposed = true;
		for (Controller controller : controllers) {
			controller.dispose();
		}
		controllers.clear();
		for (Robot robot : robots) {
			if (robot != null) {
				robot.dispose();
			}
		}
	}

	private void schedule(final Runnable step) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				queue.add(step);
				if (draining) {
					return;
				}
				draining = true;
				try {
					Runnable next;
					while ((next = queue.poll()) != null && !disposed) {
						next.run();
					}
				} finally {
					queue.clear();
					draining = false;
				}
			}
		});
	}

	private TreeSet<Integer> humanSeats() {
		TreeSet<Integer> seats = new TreeSet<Integer>();
		for (int seat = 0; seat < seatCount; seat++) {
			if (contexts[seat] != null) {
				seats.add(seat);
			}
		}
		return seats;
	}

	private void next() {
		switch (model.getPublicModel().getStage()) {
		case GAME:
			if (waitingSeats.isEmpty()) {
				startGame();
				next();
			}
			break;
		case ROUND:
			if (!suspended && game.shouldSuspend()) {
				suspended = true;
				waitingSeats = humanSeats();
				for (int seat : waitingSeats) {
					for (GameAdapter listener : contexts[seat].gameListeners) {
						listener.playSuspended();
					}
				}
			}
			if (waitingSeats.isEmpty()) {
				suspended = false;
				game.startRound();
				next();
			}
			break;
		case MOVE:
			if (!moveOpen) {
				moveOpen = true;
				game.startMove();
			}
			askMove();
			break;
		default:
			// NONE: not started; MATCH: the match is over.
			break;
		}
	}

	private void askMove() {
		final int seat = model.getCurrentPlayer();
		if (robots[seat] != null) {
			schedule(new Runnable() {
				@Override
				public void run() {
					// A robot with no move (null) leaves the match waiting.
					Move move = robots[seat].getMove();
					if (move != null) {
						execute(seat, move);
					}
				}
			});
		} else {
			for (GameAdapter listener : contexts[seat].gameListeners) {
				listener.moveAllowed();
			}
		}
	}

	private boolean isMoveAllowed(int seat) {
		return moveOpen && model.getPublicModel().getStage() == Stage.MOVE && model.getCurrentPlayer() == seat;
	}

	private void execute(int seat, Move move) {
		MoveResult result = isMoveAllowed(seat) ? game.executeMove(seat, move) : new MoveFailed("not your move");
		PlayerMove playerMove = new PlayerMove(seat, move, result);
		for (Context context : contexts) {
			if (context != null) {
				for (GameAdapter listener : context.gameListeners) {
					listener.moveExecuted(playerMove);
				}
			}
		}
		if (!result.isSuccessful()) {
			if (isMoveAllowed(seat)) {
				askMove();
			}
			return;
		}
		moveOpen = false;
		Stage stage = model.getPublicModel().getStage();
		if (stage == Stage.GAME || stage == Stage.MATCH) {
			rate(Stage.GAME);
			waitingSeats = humanSeats();
		}
		if (stage == Stage.MATCH) {
			rate(Stage.MATCH);
		}
		next();
	}

	private void rate(Stage stage) {
		ResultCalculator calculator = factory.createResultCalculator(stage);
		if (calculator == null) {
			return;
		}
		ContestResult result = calculator.calculateResult(model);
		List<ContestResult> others = Collections.emptyList();
		if (resultListener != null) {
			others = resultListener.resultCalculated(stage, result);
		}
		for (RatingCalculator ratingCalculator : ratingCalculators) {
			Rating rating = ratings.get(ratingCalculator.getIndex());
			if (rating == null) {
				rating = ratingCalculator.createRating();
				ratings.put(ratingCalculator.getIndex(), rating);
			}
			if (stage == Stage.GAME) {
				ratingCalculator.updateRatingAfterGame(rating, result, others);
			} else {
				ratingCalculator.updateRatingAfterMatch(rating, result, others);
			}
		}
	}

	private void seatDone(final int seat) {
		schedule(new Runnable() {
			@Override
			public void run() {
				if (waitingSeats.remove(seat)) {
					next();
				}
			}
		});
	}

	/** The context of one human seat. */
	private class Context implements ControllerContext {
		private final int seat;

		private final List<GameAdapter> gameListeners = new CopyOnWriteArrayList<GameAdapter>();

		Context(int seat) {
			this.seat = seat;
		}

		@Override
		public Object getModel() {
			return model;
		}

		@Override
		public int getSeat() {
			return seat;
		}

		@Override
		public Viewer getViewer() {
			return humanViewers[seat];
		}

		@Override
		public PlayerInfo getPlayer(int seat) {
			return players[seat];
		}

		@Override
		public int getSeatCount() {
			return seatCount;
		}

		@Override
		public Subscription subscribeGameListener(final GameAdapter listener) {
			gameListeners.add(listener);
			return new Subscription() {
				@Override
				public void cancel() {
					gameListeners.remove(listener);
				}
			};
		}

		@Override
		public Subscription subscribeLifecycleListener(LifecycleListener listener) {
			return model.getPublicModel().subscribeLifecycleListener(listener);
		}

		@Override
		public boolean isMoveAllowed() {
			return LocalGame.this.isMoveAllowed(seat);
		}

		@Override
		public void submitMove(final Move move) {
			schedule(new Runnable() {
				@Override
				public void run() {
					execute(seat, move);
				}
			});
		}

		@Override
		public void resumePlay() {
			seatDone(seat);
		}

		@Override
		public void continueGame() {
			seatDone(seat);
		}

		@Override
		public void dispose() {
			gameListeners.clear();
		}
	}
}
