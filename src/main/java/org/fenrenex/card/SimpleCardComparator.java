package org.fenrenex.card;

/**
 * Groups cards by suit in Suit order, and within a suit puts the higher face first.
 */
public class SimpleCardComparator extends AbstractCardComparator {

	@Override
	public int compareSuits(Suit suit1, Suit suit2) {
		return Integer.compare(suit1.ordinal(), suit2.ordinal());
	}

	@Override
	public int compareFaces(Face face1, Face face2) {
		return Integer.compare(face2.ordinal(), face1.ordinal());
	}
}
