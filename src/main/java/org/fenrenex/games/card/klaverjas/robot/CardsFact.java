/*
 * Turns a card collection into a numeric fact valued at its size when built, keeping the
 * collection itself.
 */
package org.fenrenex.games.card.klaverjas.robot;

import org.fenrenex.ai.expert.NumberFact;
import org.fenrenex.card.Cards;

public class CardsFact extends NumberFact {

	private final Cards cards;

	public CardsFact(String prefix, Cards cards) {
		super(prefix, cards.size());
		this.cards = cards;
	}

	public Cards getCards() {
		return cards;
	}
}
