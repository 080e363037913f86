package org.fenrenex.games.card.klaverjas;

import static org.fenrenex.games.card.klaverjas.KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS;
import static org.fenrenex.games.card.klaverjas.KlaverjasVariant.AMSTERDAMS_UTRECHTS;
import static org.fenrenex.games.card.klaverjas.KlaverjasVariant.ROTTERDAMS_UTRECHTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.junit.Test;

public class KlaverjasRulesTest {
	/**
	 * With hearts trump and 7C led: seat 1 holds no clubs but 9H, seat 2 no clubs and only the low
	 * QH, seat 3 clubs and higher hearts.
	 */
	private static final String[] DEAL = { "7C 9C TC JC AD TD AH TH", "9H 7D 8D 9D JD QD KD AS",
			"QH 7S 8S 9S TS JS QS KS", "8C QC KC AC 7H 8H KH JH" };

	private static GameDriver heartsTrump(KlaverjasVariant variant) {
		GameDriver t = new GameDriver(variant, DEAL).start();
		t.ok(0, new SelectTrump(Suit.HEARTS));
		return t;
	}

	@Test
	public void movesOutOfTurnOrOutOfStateAreRefused() {
		GameDriver t = new GameDriver(AMSTERDAMS_UTRECHTS, DEAL).start();
		t.refused(1, new SelectTrump(Suit.HEARTS));
		t.refused(0, t.card(0, "7C"));
		t.refused(0, new AcceptTrump(true, Suit.HEARTS));
		t.refused(0, new AcceptDouble(true));
		t.refused(0, new AcceptHandMeld(0, true, false));
		t.ok(0, new SelectTrump(Suit.HEARTS));
		t.refused(1, t.card(1, "9H"));
		t.refused(0, new SelectTrump(Suit.SPADES));
		t.refused(0, new PlayCard(1, Card._7C, false)); // slot of another card
		t.refused(0, new PlayCard(0, Card._AS, false)); // not in hand
		t.refused(0, t.card(0, "AH+")); // stuk without trump king and queen
	}

	@Test
	public void suitMustBeFollowedAndAnOpponentsTrumpBeaten() {
		GameDriver t = heartsTrump(AMSTERDAMS_UTRECHTS);
		t.play("7C");
		t.refused(1, t.card(1, "7D")); // no clubs: must trump the opponent's card
		t.play("9H 7S");
		t.refused(3, t.card(3, "7H")); // holds clubs
		t.play("8C 7D QH"); // seat 1 won with 9H and leads
		t.refused(3, t.card(3, "7H")); // must go over QH with KH or JH
		t.refused(3, t.card(3, "AC")); // and may not discard
		t.play("KH");
	}

	@Test
	public void undertrumpingIsRefusedOnlyOutsideRotterdam() {
		GameDriver a = heartsTrump(AMSTERDAMS_UTRECHTS);
		a.play("7C 9H");
		a.refused(2, a.card(2, "QH")); // under 9H while holding spades
		a.play("7S");

		GameDriver r = heartsTrump(ROTTERDAMS_UTRECHTS);
		r.play("7C 9H");
		r.refused(2, r.card(2, "7S")); // Rotterdam: a trump holder must trump, even under
		r.play("QH");

		// The partner wins with AC: Amsterdam lets a trump holder discard, Rotterdam does not.
		Cards table = new Cards(Arrays.asList(Card._AC, Card._8C, null, null));
		Cards hand = GameDriver.hands("QH 7S")[0];
		assertTrue(KlaverjasRules.canPlayCard(2, Card._7S, hand, Suit.HEARTS, 0, table, AMSTERDAMS_UTRECHTS));
		assertFalse(KlaverjasRules.canPlayCard(2, Card._7S, hand, Suit.HEARTS, 0, table, ROTTERDAMS_UTRECHTS));
	}

	@Test
	public void theRefusedSuitCannotBeChosenAsTrump() {
		GameDriver t = new GameDriver(AMSTERDAMS_NON_UTRECHTS, DEAL).start();
		Suit offered = t.model.getAcceptableTrump();
		t.refused(1, new AcceptTrump(true, offered));
		for (int seat = 0; seat < 4; seat++) {
			t.ok(seat, new AcceptTrump(false, offered));
		}
		assertEquals(KlaverjasState.SELECT_TRUMP, t.model.getState());
		t.refused(0, new SelectTrump(offered));
		t.ok(0, new SelectTrump(offered == Suit.SPADES ? Suit.HEARTS : Suit.SPADES));
	}

	@Test
	public void aHandMeldMustClaimTheRoemInHand() {
		GameDriver t = new GameDriver(KlaverjasVariant.KRAKEN, GameDriver.ALIGNED).start();
		t.ok(0, new SelectTrump(Suit.SPADES));
		t.ok(1, new AcceptDouble(false));
		t.ok(3, new AcceptDouble(false));
		t.refused(0, new AcceptHandMeld(100, true, true)); // eight spades in a row are 120
		t.ok(0, new AcceptHandMeld(120, true, false));
		t.refused(1, new AcceptHandMeld(120, true, true)); // no trump king and queen
	}
}
