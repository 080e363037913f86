/*
 * Wraps one card as an expert-system fact named by the prefix, a space and the card's text.
 */
package org.fenrenex.games.card.klaverjas.robot;

import org.fenrenex.ai.expert.Fact;
import org.fenrenex.card.Card;

public class CardFact extends Fact {

	private final Card card;

	public CardFact(String prefix, Card card) {
		super(prefix + " " + card);
		this.card = card;
	}

	public Card getCard() {
		return card;
	}

}
