package org.fenrenex.games.card.klaverjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.klaverjas.move.PlayCard;

/** Test helper: steps one KlaverjasGame in the test thread as LocalGame does, with preset hands. */
public class GameDriver {
	/** Each seat holds one whole suit in rising order, so trick k holds the four cards of one face. */
	public static final String[] ALIGNED = { "7S 8S 9S TS JS QS KS AS", "7H 8H 9H TH JH QH KH AH",
			"7C 8C 9C TC JC QC KC AC", "7D 8D 9D TD JD QD KD AD" };

	public final KlaverjasModel model;

	public final KlaverjasGame game;

	/** No hands: a shuffled deal. */
	public GameDriver(KlaverjasVariant variant, String... hands) {
		KlaverjasOptions options = (KlaverjasOptions) new KlaverjasOptionManager().createOptions(variant);
		if (hands.length > 0) {
			options.setExtra(KlaverjasGame.KEY_CARDS, hands(hands));
		}
		model = new KlaverjasGameFactory().createModel(options);
		game = new KlaverjasGame(model);
	}

	public static Cards[] hands(String... hands) {
		Cards[] result = new Cards[hands.length];
		for (int seat = 0; seat < hands.length; seat++) {
			result[seat] = new Cards();
			for (String card : hands[seat].trim().split(" +")) {
				result[seat].add(Card.stringToCard(card));
			}
		}
		return result;
	}

	public GameDriver start() {
		game.startMatch();
		next();
		return this;
	}

	private void next() {
		if (model.getStage() == Stage.ROUND) {
			game.startRound();
		}
		if (model.getStage() == Stage.MOVE) {
			game.startMove();
		}
	}

	public void ok(int seat, Move move) {
		MoveResult result = game.executeMove(seat, move);
		assertTrue("seat " + seat + " " + move + ": " + result, result.isSuccessful());
		next();
	}

	/** The move must fail and leave the whole model as it was. */
	public void refused(int seat, Move move) {
		String before = model.toString();
		int moves = model.getPastMoves().size();
		PlayerMove last = model.getLastMove();
		MoveResult result = game.executeMove(seat, move);
		assertTrue("seat " + seat + " " + move + " was accepted", result instanceof MoveFailed);
		assertEquals(before, model.toString());
		assertEquals(moves, model.getPastMoves().size());
		assertSame(last, model.getLastMove());
	}

	/** The seat's card at its slot in hand; "QH+" also claims stuk. */
	public PlayCard card(int seat, String text) {
		Card card = Card.stringToCard(text.substring(0, 2));
		int slot = model.getPlayerCards(seat).indexOf(card);
		assertTrue("seat " + seat + " does not hold " + card, slot >= 0);
		return new PlayCard(slot, card, text.endsWith("+"));
	}

	/** Plays the cards in turn, each by the seat to move. */
	public void play(String cards) {
		for (String text : cards.trim().split(" +")) {
			int seat = model.getCurrentPlayer();
			ok(seat, card(seat, text));
		}
	}
}
