package org.fenrenex.games.card.klaverjas.human;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.event.SubscriptionManager;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.client.PlayerManager;
import org.fenrenex.game.lifecycle.GameAdapter;
import org.fenrenex.game.lifecycle.LifecycleAdapter;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;

/**
 * Controller for a human seat. It passes model and lifecycle events on to the viewer, and it turns
 * the viewer's user actions into moves submitted through the context.
 */
public class KlaverjasHumanController extends LifecycleAdapter implements Controller {

	/** keeps all the subscriptions */
	private final SubscriptionManager subscriptionManager = new SubscriptionManager(); 

	/** the controller context */
	private final ControllerContext context;

	/** the manager for player names etc */
	private final PlayerManager playerManager;

	/** rules checking and move traversal */
	private final KlaverjasRules rules;
	
	// =============
	// CONSTRUCTOR
	// =============

	public KlaverjasHumanController(final ControllerContext context) {
		this.context = context;
		// The viewer is looked up through the context on every call, so name changes always reach
		// the viewer the context currently holds.
		this.playerManager = new PlayerManager(context) {

			@Override
			public void setPlayer(final int seat, final PlayerInfo player) {
				getViewer().setPlayerName(seat, player);
			}
		};
		final KlaverjasModel model = (KlaverjasModel) context.getModel();
		final int seat = context.getSeat();
		this.rules = new KlaverjasRules(model);
		
		// Listeners and the move delegate are installed before the viewer is synced from the
		// model, so the restored view can already accept input.
		manageGame(context); 
		manageViewerEvents(context); // Handle this controller's UI interactions
		manageLifeCycle(context); // Handle events like the game ending 
		
		// Brings the viewer up to date with a model that may already be in progress when this
		// controller is created.
		initializeViewer(model, seat); 
	}

	// =============
	// ACCESSORS
	// =============
	
	@Override
	public ControllerContext getControllerContext() {
		return this.context;
	}
	
	@Override
	public KlaverjasViewer getViewer() {
		return (KlaverjasViewer) this.context.getViewer();
	}

	KlaverjasModel getModel() {
		return (KlaverjasModel) this.context.getModel();
	}

	// =========
	// GAME
	// =========

	/** Listen to game events: allowed moves, executed moves and suspended play */
	void manageGame(final ControllerContext context) {
		subscriptionManager.add(context.subscribeGameListener(new GameAdapter() {

			@Override
			public void moveAllowed() {
				// Hand over to KlaverjasHumanController#startMove().
				KlaverjasHumanController.this.startMove();
			}

			@Override
			public void moveExecuted(final PlayerMove move) {
				// A failed move is only logged to stderr; the viewer is not told about it.
				if (!move.isSuccessful()) {
					System.err.println("Warning, move failed: " + move);
				}
			}

			@Override
			public void playSuspended() {
				// Play waits for the user only when a trick has just been won (winner is zero or
				// more). Any other suspension is resumed at once.
				if (getModel().getTrickWinner()>=0) {
					getViewer().suspended();					
				} else {
					context.resumePlay();
				}
			}
		}));
	}

	
	@Override
	protected void gameStarted() {
		final KlaverjasModel model = getModel();
		final KlaverjasViewer viewer = getViewer();
		// A negative trick starter counts as seat 0, so the seats below stay in 0..3. For example,
		// starter 2 visits seats 2, 3, 0, 1.
		int trickStarter = model.getTrickStarter();
		if (trickStarter<0) {
			trickStarter=0;
		}
		
		// set cards at table
		for (int i=0; i<KlaverjasRules.SEAT_COUNT; i++) {
			int seat = (trickStarter+i)%KlaverjasRules.SEAT_COUNT;
            viewer.setTableCard(seat, model.getTableCard(seat));
		}
		// set cards in hand
		for (int i=1; i<KlaverjasRules.SEAT_COUNT; i++) {
		    viewer.setCardCount(i, model.getCardCount(i));
		}
		viewer.setPlayerCards(model.getPlayerCards(context.getSeat()));
		
		// sync active player
		viewer.showActivePlayer(model.getCurrentPlayer(), false);

		// show the starting player
		viewer.showStartingPlayer(model.getStartingPlayer());
	}

	@Override
	protected void gameEnded() {
		getViewer().gameEnded(false);
	}

	@Override
	protected void roundEnded() {
		final KlaverjasModel model = getModel();
		
		// A won trick takes precedence. The meld animation runs only when no trick winner is set
		// and either a hand stuk player or a highest meld player exists. In that case the meld
		// winner can still be negative.
		if (model.getTrickWinner()>=0) {
			getViewer().trickEnded(model.getTrickWinner(), model.getTrickMeld()); 
			
		} else if (model.getHandStukPlayer() >= 0 || model.getHighestMeldPlayer() >= 0) {
			final int winner = model.getHighestMeldPlayer();
			final int roem = model.getHighestMeld();
			final Card laatsteKaart = model.getHighestMeldCard();
			final int stukSpeler = model.getHandStukPlayer();
			getViewer().animateRoemResolve(winner, roem, laatsteKaart, stukSpeler);
		}
	}
	
	/**
	 * Show the active player when a move starts; during the hand meld phase
	 * no player is marked as active.
	 */
	@Override
	protected void moveStarted() {
		final KlaverjasModel model = getModel();

		if (model.getState() == KlaverjasState.ACCEPT_HAND_MELD) {
			getViewer().clearActivePlayer();
		} else {
			getViewer().showActivePlayer(model.getCurrentPlayer(), true);
		}
	}

	@Override
	protected void moveEnded() {			
		final PlayerMove move = getModel().getLastMove();
		animateMove(move);
	}

	/**
	 * Animate a move on this controller's view of the model.
	 */
	void animateMove(final PlayerMove move) {
		// The viewer is a KlaverjasMoveHandler, so the move animates itself through its visitor
		// entry.
		move.getMove().handle(move.getSeat(), getViewer());
	}

	// =============
	// VIEW
	// =============

	/**
	 *         Reinitialize this controller with a model. Get all data from the
	 *         model and update the viewer accordingly.
	 */
	private void initializeViewer(final KlaverjasModel model, final int seat) {
		final KlaverjasViewer viewer = getViewer();
		// At stage NONE nothing is restored, not even trump or roem. At stage GAME the viewer is
		// told the game ended with the restored flag set. Any other stage repeats the gameStarted
		// sync.
		if (model.getStage() == Stage.NONE) {
			return;
		} else if (model.getStage() == Stage.GAME) {
			viewer.gameEnded(true);
		} else {
			gameStarted();
		}

		// Set the correct the trump
		final Suit trump = model.getTrump();
		final int trumpMaker = model.getTrumpMaker();
		// Trump is shown only when both the suit and the maker are known.
		if (trump != null && trumpMaker >= 0) {
			viewer.setTrump(trumpMaker, trump, model.getTrumpLevel());
		}
		
		viewer.showRoem(0, model.getRoem(0));
		viewer.showRoem(1, model.getRoem(1));
	}

	// ===============
	// CONTROL
	// ===============

	/** Subscribe this controller to the lifecycle events */
	private void manageLifeCycle(final ControllerContext context) {
		subscriptionManager.add(context.subscribeLifecycleListener(this));
	}

	/** Manage the delegate interface for the viewer. */
	private void manageViewerEvents(final ControllerContext context) {
		// The delegate submits the moves the user makes through the context
		final KlaverjasPlayerMoveDelegate delegate = new KlaverjasPlayerMoveDelegate() {

			@Override
			public boolean playCard(final int slot, final Card card, final boolean meldStuk) {
				// The card is submitted only on this seat's turn and when the rules allow it. A
				// false result tells the viewer the card was not played.
				if (context.isMoveAllowed()) {
					if (getRules().canPlayCard(context.getSeat(), card)) {
						context.submitMove(new PlayCard(slot, card, meldStuk));
						return true;
					}
				}
				return false;
			}
			
			@Override
			public boolean acceptTrump(final boolean accept) {
				// This is submitted without a turn check. The suit is the model's acceptable trump
				// at the moment of the click.
				context.submitMove(new AcceptTrump(accept, ((KlaverjasModel) context.getModel()).getAcceptableTrump()));
				return true;
			}

			@Override
			public boolean selectTrump(final Suit trump) {
				if (getRules().canSelectTrump(trump)) {
					context.submitMove(new SelectTrump(trump));
					return true;
				}
				return false;
			}
			
			@Override
			public boolean acceptDouble(final boolean accept) {
				context.submitMove(new AcceptDouble(accept));
				return true;
			}

			@Override
			public void resumePlay() {
				context.resumePlay();
			}
			
			@Override
			public void continueGame() {
				context.continueGame();
			}
			
			@Override
			public void acceptHandMeld(final boolean meld, final boolean stuk) {
				// The roem value is read from the model's meld for this seat.
				context.submitMove(new AcceptHandMeld(getModel().getMeld(context.getSeat()),meld, stuk));
			}
			
		};
		getViewer().setMoveDelegate(delegate);
		
	}
	
	KlaverjasRules getRules() {
		return rules;
	}
	
	/**
	 * Start an interaction with the UI from this controller.
	 */
	void startMove() {
		final KlaverjasViewer viewer = getViewer();
		final KlaverjasModel model = getModel();
		final int seat = context.getSeat();
		
		switch (model.getState()) {
		case ACCEPT_TRUMP:
			viewer.startAcceptTrump();
			break;
		case SELECT_TRUMP:
			viewer.startSelectTrump();
			break;
		case ACCEPT_DOUBLE:
			viewer.startDouble();
			break;
		case PLAY:
			viewer.startPlayCard();
			break;
		case ACCEPT_HAND_MELD:
			// The hand meld prompt gets this seat's meld, its meld card and its unmelded stuk
			// flag.
			viewer.startAcceptHandMeld(model.getMeld(seat), model.getMeldCard(seat), model.isUnmeldedStuk(seat));
			break;
		// Other states start no user interaction.
		default:
			break;
		}
	}

	@Override
	public void dispose() {
		// Subscriptions are cancelled first so no listener calls reach the viewer after it is
		// disposed. The context is disposed last.
		subscriptionManager.cancelSubscriptions();
		playerManager.dispose();
		getViewer().dispose();
		context.dispose();
	}
}
