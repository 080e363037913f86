package org.fenrenex.card;

/**
 * The four suits, in this fixed order; the text form is one letter (S, H, C, D).
 */
public enum Suit {
	SPADES('S'), HEARTS('H'), CLUBS('C'), DIAMONDS('D');

	private final char letter;

	private Suit(char letter) {
		this.letter = letter;
	}

	char getLetter() {
		return letter;
	}

	static Suit charToSuit(char c) {
		for (Suit suit : values()) {
			if (suit.letter == c)
				return suit;
		}
		throw new IllegalArgumentException("no suit: " + c);
	}

	public static Suit stringToSuit(String s) {
		if (s.length() != 1)
			throw new IllegalArgumentException("no suit: " + s);
		return charToSuit(s.charAt(0));
	}

	@Override
	public String toString() {
		return String.valueOf(letter);
	}
}
