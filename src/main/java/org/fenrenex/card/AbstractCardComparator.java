package org.fenrenex.card;

import java.util.Comparator;

/**
 * Orders cards by suit first, then by face within a suit.
 */
public abstract class AbstractCardComparator implements Comparator<Card> {

	public abstract int compareSuits(Suit suit1, Suit suit2);

	public abstract int compareFaces(Face face1, Face face2);

	@Override
	public int compare(Card card1, Card card2) {
		int result = compareSuits(card1.getSuit(), card2.getSuit());
		return result != 0 ? result : compareFaces(card1.getFace(), card2.getFace());
	}
}
