/*
 * Plays klaverjas by choosing at random: getMove reads the phase from the public model and
 * dispatches to a helper that draws from one shared Random. Trump and hand-meld acceptance, trump
 * suit and doubling are random draws with fixed odds, stuk is never claimed, and card play picks
 * uniformly among the cards the rules accept for this seat.
 */
package org.fenrenex.games.card.klaverjas.robot;

import java.util.Random;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;

public class KlaverjasRandy implements Robot {

	private final int mySeat;

	private final KlaverjasModel model;

	private final KlaverjasRules rules;

	private final Random rand;

	public KlaverjasRandy(KlaverjasModel model, int seat) {
		mySeat = seat;
		this.model = model;
		this.rules = new KlaverjasRules(model);
		rand = new Random();
	}

	@Override
	public void dispose() {

	}

	@Override
	public Move getMove() {
		// Any phase not listed here ends in a RuntimeException naming the state.
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasState state = publicModel.getState();
		switch (state) {
		case ACCEPT_TRUMP:
			return new AcceptTrump(acceptTrump(), publicModel.getAcceptableTrump());

		case SELECT_TRUMP:
			return new SelectTrump(selectTrump());

		case ACCEPT_DOUBLE:
			return new AcceptDouble(kraak());

		case PLAY:
			Card card = playCard();
			// The move carries both the chosen card and its slot, found by looking the card up in
			// this seat's hand.
			int slot = model.getPlayerCards(mySeat).indexOf(card);
			return new PlayCard(slot, card, meldStuk());

		case ACCEPT_HAND_MELD:
			return new AcceptHandMeld(model.getMeld(mySeat), rand.nextBoolean(), meldStuk());

		default:
			throw new RuntimeException(state.toString());
		}
	}

	private Suit selectTrump() {
		Suit[] values = Suit.values();
		return values[rand.nextInt(values.length)];
	}

	private boolean acceptTrump() {
		// Accepts in about one call of four: nextInt(100) yields 0..99, and 25 of those values are
		// below 25.
		return rand.nextInt(100) < 25;
	}

	private boolean meldStuk() {
		return false;
	}

	private boolean kraak() {
		// Doubles in 20 of 100 draws; each choice is also written to standard error.
		boolean val = rand.nextInt(100) < 20;
		System.err.println("Kraak by " + mySeat + " --> " + val);
		return val;
	}

	private Card playCard() {
		Cards cards = model.getPrivateModel(mySeat).getCards();
		Card[] candidates = new Card[cards.size()];
		int count = 0;
		// Cards the rules report as a successful play are packed at the front of candidates; count
		// says how many are filled.
		for (int i = 0, size = cards.size(); i < size; i++) {
			Card card = cards.getCard(i);
			if (rules.movePlayCard(mySeat, i, card, false).isSuccessful()) {
				candidates[count++] = card;
			}
		}

		if (count == 0)
			throw new RuntimeException("no legal cards " + mySeat + ", model=" + model);

		return candidates[rand.nextInt(count)];
	}

	public String getVersion() {
		return "1.0";
	}
}
