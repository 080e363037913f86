/*
 * Shows a match to the human at seat 0 and relays that player's choices to the game. The game
 * calls the start methods to ask for a decision; each opens a dialog or enables card dragging, and
 * the answer goes back through the move delegate, so setMoveDelegate must come first. The move,
 * set and show methods animate every seat's actions on the table. Dialogs opened here are tracked,
 * and a main-looper handler resumes play after a pause; dispose cancels both.
 */
package org.fenrenex.android.games.klaverjas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.card.TrickTakingCardTable;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.play.HintView;
import org.fenrenex.android.rating.EndGameDialog;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.android.view.FenreNexAlertDialog;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.human.KlaverjasPlayerMoveDelegate;
import org.fenrenex.games.card.klaverjas.human.KlaverjasViewer;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.robot.Klover;

/**
 * Shows the game of the human at seat 0 on a {@link KlaverjasTable} and in dialogs, and turns the
 * player's drags and clicks into calls of the move delegate.
 */
public class AndroidKlaverjasViewer implements KlaverjasViewer, AcceptTrumpDialog.Listener,
		TrickTakingCardTable.OnCardDropListener {
	/**
	 * The human's seat: hints, card drops and hint clearing are keyed to it.
	 */
	private static final int MY_SEAT = 0;

	private final FenreNexActivity activity;

	private final KlaverjasTable table;

	private final HintView hintView;

	/**
	 * Bound to the main looper so resumePlay runs on the UI thread; dispose removes its pending
	 * callbacks.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Dialogs opened through show, pruned of closed ones on each show and dismissed together in
	 * dispose.
	 */
	private final List<Dialog> dialogs = new ArrayList<Dialog>();

	/**
	 * Null until setMoveDelegate; only onCardDrop checks for null, the dialog callbacks call it
	 * directly.
	 */
	private KlaverjasPlayerMoveDelegate delegate;

	public AndroidKlaverjasViewer(FenreNexActivity activity, ThrottledExecutor executor) {
		this.activity = activity;
		this.table = new KlaverjasTable(activity, executor);
		// Card drops on the table reach onCardDrop; dispose removes this listener again.
		table.setOnCardDropListener(this);
		hintView = new HintView(activity);
	}

	/** The overlay that shows the play-card hint over the table. */
	public HintView getHintView() {
		return hintView;
	}

	/** Shows the card the default robot would play, when seat 0 is to play a card. */
	public void showPlayCardHint() {
		KlaverjasModel model = getModel();
		if (model.getState() == KlaverjasState.PLAY && model.getCurrentPlayer() == MY_SEAT) {
			// The robot works out a move on the live model for seat 0; the PLAY-state check above
			// is what makes the PlayCard cast hold. movePlayCard clears the hint once seat 0
			// plays.
			PlayCard move = (PlayCard) new Klover(model, MY_SEAT, 3).getMove();
			hintView.setHintVisualizer(new PlayCardVisualizer(this, move));
		}
	}

	public KlaverjasTable getTable() {
		return table;
	}

	public FenreNexActivity getActivity() {
		return activity;
	}

	/** The model shown: the current match's. */
	protected KlaverjasModel getModel() {
		return (KlaverjasModel) activity.getGameApplication().getGameModel();
	}

	/**
	 * Drops dialogs that are no longer showing before adding the new one, so the list holds only
	 * live dialogs plus this one. For example, with two tracked and one dismissed, one is left
	 * before the add.
	 */
	private <D extends Dialog> D show(D dialog) {
		for (Iterator<Dialog> shown = dialogs.iterator(); shown.hasNext();) {
			if (!shown.next().isShowing()) {
				shown.remove();
			}
		}
		dialogs.add(dialog);
		dialog.show();
		return dialog;
	}

	private void askYesNo(String message, final YesNo answer) {
		show(new FenreNexAlertDialog(activity, 0, message, activity.getString(R.string.yes), activity.getString(R.string.no),
				new FenreNexAlertDialog.OnButtonListener() {
					@Override
					public void onButton(int index) {
						// The yes label is passed before the no label, so button 0 means yes.
						answer.answered(index == 0);
					}
				}));
	}

	private interface YesNo {
		void answered(boolean yes);
	}

	@Override
	public void setMoveDelegate(KlaverjasPlayerMoveDelegate moveDelegate) {
		this.delegate = moveDelegate;
	}

	@Override
	public void showActivePlayer(int seat, boolean animate) {
		table.showActivePlayer(seat, animate);
	}

	@Override
	public void clearActivePlayer() {
		table.clearActivePlayer();
	}

	@Override
	public void startSelectTrump() {
		show(new SelectSuitDialog(activity, new SelectSuitDialog.Listener() {
			@Override
			public void suitSelected(Suit suit) {
				// The suit all players passed may not be chosen: ask again.
				if (!delegate.selectTrump(suit)) {
					// A refused suit reopens the suit dialog, and the player picks again until the
					// delegate accepts.
					startSelectTrump();
				}
			}
		}));
	}

	@Override
	public void startAcceptTrump() {
		AcceptTrumpDialog dialog = new AcceptTrumpDialog(activity, this);
		// The dialog offers the suit the model currently holds as the trump to accept or pass.
		dialog.setSuit(getModel().getAcceptableTrump());
		show(dialog);
	}

	@Override
	public void acceptTrump(boolean accepted) {
		delegate.acceptTrump(accepted);
	}

	@Override
	public void startDouble() {
		askYesNo(activity.getString(R.string.askDouble), new YesNo() {
			@Override
			public void answered(boolean yes) {
				delegate.acceptDouble(yes);
			}
		});
	}

	@Override
	public void startPlayCard() {
		// Dragging stays on until onCardDrop gets a card accepted by the delegate.
		table.setDragEnabled(true);
	}

	@Override
	public boolean onCardDrop(Card card) {
		KlaverjasModel model = getModel();
		// The slot is the card's position in seat 0's hand as the model holds it.
		int slot = model.getPlayerCards(MY_SEAT).indexOf(card);
		// Stuk is claimed with the first trump king or queen played.
		boolean meldStuk = model.isUnmeldedStuk(MY_SEAT) && card.getSuit() == model.getTrump()
				&& (card.getFace() == Face.KING || card.getFace() == Face.QUEEN);
		// A refused card leaves dragging on so another card can be dropped; the result is returned
		// to the table.
		boolean played = delegate != null && delegate.playCard(slot, card, meldStuk);
		if (played) {
			table.setDragEnabled(false);
		}
		return played;
	}

	@Override
	public void animateRoemResolve(int player, int roem, Card lastCard, int stukPlayer) {
		// A negative player means no hand roem, so only the stuk of stukPlayer is shown, with 0
		// points.
		if (player >= 0) {
			table.animateHandRoem(player, roem, stukPlayer);
		} else {
			table.animateRoemAction(stukPlayer, 0, true);
		}
	}

	@Override
	public void startAcceptHandMeld(int meld, Card card, final boolean stuk) {
		// For example, meld 50 with stuk gives "50 + stuk".
		String text = meld + (stuk ? " + stuk" : "");
		askYesNo(activity.getString(R.string.askHandMeld, text), new YesNo() {
			@Override
			public void answered(boolean yes) {
				// Stuk counts only when the meld is accepted; saying no refuses both.
				delegate.acceptHandMeld(yes, yes && stuk);
			}
		});
	}

	@Override
	public void setPlayerName(int seat, PlayerInfo player) {
		table.setPlayerName(seat, player.getName());
	}

	@Override
	public void setTableCard(int seat, Card card) {
		table.setTableCard(seat, card);
	}

	@Override
	public void setCardCount(int seat, int cardCount) {
		table.setCardCount(seat, cardCount);
	}

	@Override
	public void setPlayerCards(Cards playerCards) {
		if (playerCards.size() == 8) {
			// A new deal: nothing of the last game stays on the table.
			table.clearTrump();
			table.clearRoem();
			table.clearDown();
			table.clearActions();
		}
		table.setPlayerCards(playerCards);
	}

	@Override
	public void trickEnded(int winner, int meld) {
		table.animateTakeTrick(winner, null);
		if (meld > 0) {
			table.showTrickRoem(winner, meld);
			// Seats share a team by parity: winner 3 gives team 3 % 2 = 1, the team of seats 1 and
			// 3.
			table.animateTrickRoem(winner, getModel().getRoem(winner % 2));
		}
		// Action labels are cleared after every trick.
		table.clearActions();
	}

	@Override
	public void gameEnded(boolean restored) {
		KlaverjasModel model = getModel();
		// Scores go on the labels first; their flags then pick the extra animations.
		int flags = showScores();
		// A restored game skips the animations and only shows scores and dialogs.
		if (!restored && (flags & 1) != 0) {
			table.animateDown(model.getTrumpMaker());
		}
		if (!restored && (flags & 2) != 0) {
			table.announcePit(model.getTrumpMaker());
		}
		show(new EndGameDialog(activity, new Runnable() {
			@Override
			public void run() {
				// Closing the end-game dialog opens the end-match dialog when the match is over,
				// whose close starts a new match; otherwise the next game goes on.
				if (getModel().getStage() == Stage.MATCH) {
					show(new EndMatchDialog(activity, new Runnable() {
						@Override
						public void run() {
							activity.getGameApplication().startNewMatch();
						}
					}));
				} else {
					delegate.continueGame();
				}
			}
		}));
	}

	/** Shows the scores of the game that ended on the labels; answers the game's flags. */
	protected int showScores() {
		KlaverjasPublicModel publicModel = getModel().getPublicModel();
		int game = publicModel.getStageCounter().getGame();
		// Points and meld of team 0, then team 1, for the game that just ended.
		table.showScores(publicModel.getTeamMatchPoints(0, game), publicModel.getTeamMatchMeld(0, game),
				publicModel.getTeamMatchPoints(1, game), publicModel.getTeamMatchMeld(1, game));
		return publicModel.getHandFlags(game);
	}

	@Override
	public void showRoem(int seat, int roem) {
		table.showRoem(seat, roem);
	}

	@Override
	public void setTrump(int seat, Suit trumpSuit, TrumpLevel trumpLevel) {
		table.setTrump(seat, trumpSuit, false, trumpLevel);
	}

	@Override
	public void suspended() {
		// The round delay is in seconds: a delay of 2 posts the resume 2000 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delegate.resumePlay();
			}
		}, table.getPreferences().getRoundDelay() * 1000L);
	}

	@Override
	public void showStartingPlayer(int startingPlayer) {
		table.showStartingPlayer(startingPlayer);
	}

	@Override
	public void dispose() {
		// A null token removes every pending runnable, so no resumePlay runs after disposal.
		handler.removeCallbacksAndMessages(null);
		table.setOnCardDropListener(null);
		for (Dialog dialog : dialogs) {
			dialog.dismiss();
		}
		dialogs.clear();
	}

	@Override
	public MoveResult moveSelectTrump(int seat, Suit trump) {
		table.animateSelectTrump(seat, trump);
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult moveAcceptTrump(int seat, boolean accept, Suit suit) {
		if (accept) {
			table.animateSelectTrump(seat, suit);
		} else {
			table.animateAction(seat, activity.getString(R.string.actionPass));
		}
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult movePlayCard(int seat, int slot, Card card, boolean meldStuk) {
		if (seat == MY_SEAT) {
			// The hint is cleared when seat 0's card is played, whether or not it was the hinted
			// one.
			hintView.setHintVisualizer(null);
		}
		table.animatePlayCard(seat, card, null);
		if (meldStuk) {
			// A stuk claimed with this card shows as a roem action of 0 points with the stuk flag.
			table.animateRoemAction(seat, 0, true);
		}
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult moveAcceptDouble(int seat, boolean accept) {
		// The trump level is read from the model when the answer is animated.
		table.animateAcceptDouble(seat, getModel().getTrumpLevel(), accept);
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult moveAcceptHandMeld(int seat, int roem, boolean meld, boolean stuk) {
		// A refused meld is shown as 0 points; stuk is shown on its own flag.
		table.animateRoemAction(seat, meld ? roem : 0, stuk);
		return MoveResult.SUCCESS;
	}
}
