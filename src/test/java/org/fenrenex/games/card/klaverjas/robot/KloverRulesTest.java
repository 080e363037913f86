package org.fenrenex.games.card.klaverjas.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.GameDriver;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.junit.Test;

public class KloverRulesTest {

	/** The card that KloverRules gives seat 0, leading the first trick after it chose the trump. */
	private static Card lead(Suit trump, String... hands) {
		GameDriver t = new GameDriver(KlaverjasVariant.AMSTERDAMS_UTRECHTS, hands).start();
		t.ok(0, new SelectTrump(trump));

		KloverKnowledge knowledge = new KloverKnowledge(0);
		knowledge.initFromModel(t.model, false);
		KloverRules rules = new KloverRules(knowledge);
		rules.infer();
		Card card = rules.getCardToPlay().getCard();
		assertTrue(t.game.getRules().canPlayCard(0, card));
		return card;
	}

	@Test
	public void leaderWithJackAndNineOfTrumpLeadsTheNine() {
		// TC (Ace and Ten of clubs) ties at full belief; the Nine needs a second pass:
		// have Jack and Nine -> play Nine -> play 9H, and wins the tie by its lower index.
		assertEquals(Card._9H, lead(Suit.HEARTS, "JH 9H 7H AC TC 8S 9S KD", "AH TH KH QH 8H 7S TS JS",
				"QS KS AS 7C 8C 9C JC QC", "KC 7D 8D 9D TD JD QD AD"));
	}

	@Test
	public void leaderWithTenWithoutAceLeadsTheLowestOfTheSuit() {
		// A Ten without the Ace in a suit of three cards: play lowest of D.
		assertEquals(Card._7D, lead(Suit.SPADES, "TD 8D 7D 7H 8H 9C KS QS", "AD KD QD JD 9D AH TH KH",
				"QH JH 9H AC TC KC QC JC", "8C 7C AS TS JS 9S 8S 7S"));
	}
}
