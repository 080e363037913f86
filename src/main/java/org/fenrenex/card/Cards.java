/*
 * Holds cards in a mutable list and adds suit and face queries that pass over null entries, plus a
 * builder for the 32-card deck.
 */
package org.fenrenex.card;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;

/**
 * A list of cards. It may hold nulls (a seat-indexed table with empty seats); the suit and face
 * queries skip them.
 */
public class Cards extends ArrayList<Card> {
	private static final long serialVersionUID = 1L;

	public Cards() {
	}

	public Cards(Collection<Card> cards) {
		super(cards);
	}

	/** A new deck of the 32 cards SEVEN to ACE, suit by suit in Suit order. */
	public static Cards orderedSmallDeck() {
		Cards deck = new Cards();
		for (Suit suit : Suit.values()) {
			// Steps through getSuccessor from SEVEN until the null after ACE, so each suit adds
			// seven through ace: 8 cards, 32 in all.
			for (Face face = Face.SEVEN; face != null; face = face.getSuccessor()) {
				deck.add(Card.getCard(face, suit));
			}
		}
		return deck;
	}

	public void shuffle(Random random) {
		// With a Random seeded the same way, the cards come out in the same order.
		Collections.shuffle(this, random);
	}

	public Card getCard(int index) {
		return get(index);
	}

	public boolean hasCardsOfSuit(Suit suit) {
		return countBySuit(suit) > 0;
	}

	public boolean hasCardsOfOtherSuit(Suit suit) {
		for (Card card : this) {
			if (card != null && card.getSuit() != suit)
				return true;
		}
		return false;
	}

	public Cards getCardsOfSuit(Suit suit) {
		Cards result = new Cards();
		for (Card card : this) {
			if (card != null && card.getSuit() == suit)
				result.add(card);
		}
		return result;
	}

	public Cards getCardsOfOtherSuit(Suit suit) {
		Cards result = new Cards();
		for (Card card : this) {
			if (card != null && card.getSuit() != suit)
				result.add(card);
		}
		return result;
	}

	public boolean containsFace(Face face) {
		for (Card card : this) {
			if (card != null && card.getFace() == face)
				return true;
		}
		return false;
	}

	public int countBySuit(Suit suit) {
		int count = 0;
		for (Card card : this) {
			if (card != null && card.getSuit() == suit)
				count++;
		}
		return count;
	}

	public void removeCardsWithFace(Face face) {
		// Walks backwards so that removing entry i does not shift the entries still to be checked.
		for (int i = size() - 1; i >= 0; i--) {
			Card card = get(i);
			if (card != null && card.getFace() == face)
				remove(i);
		}
	}
}
