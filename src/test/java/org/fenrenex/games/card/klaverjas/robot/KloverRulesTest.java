package org.fenrenex.games.card.klaverjas.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;
import org.fenrenex.games.card.klaverjas.KlaverjasGameFactory;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasOptions;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.junit.Test;

public class KloverRulesTest {

	private static Cards hand(String text) {
		Cards cards = new Cards();
		for (String card : text.split(" "))
			cards.add(Card.stringToCard(card));
		return cards;
	}

	@Test
	public void leaderWithJackAndNineOfTrumpLeadsTheNine() {
		KlaverjasOptions options = new KlaverjasOptions();
		options.setVariant(KlaverjasVariant.AMSTERDAMS_UTRECHTS);
		options.setExtra(KlaverjasGame.KEY_CARDS, new Cards[] { hand("JH 9H 7H AC TC 8S 9S KD"),
				hand("AH TH KH QH 8H 7S TS JS"), hand("QS KS AS 7C 8C 9C JC QC"), hand("KC 7D 8D 9D TD JD QD AD") });
		KlaverjasModel model = new KlaverjasGameFactory().createModel(options);
		KlaverjasGame game = new KlaverjasGame(model);
		game.startMatch();
		assertTrue(game.executeMove(0, new SelectTrump(Suit.HEARTS)).isSuccessful());

		KloverKnowledge knowledge = new KloverKnowledge(0);
		knowledge.initFromModel(model, false);
		KloverRules rules = new KloverRules(knowledge);
		rules.infer();
		Card card = rules.getCardToPlay().getCard();
		// TC (Ace and Ten of clubs) ties at full belief; the Nine needs a second pass:
		// have Jack and Nine -> play Nine -> play 9H, and wins the tie by its lower index.
		assertEquals(Card._9H, card);
		assertTrue(game.getRules().canPlayCard(0, card));
	}
}
