package org.fenrenex.card;

/**
 * The thirteen faces, ace high; the text form is one character (2-9, T, J, Q, K, A).
 */
public enum Face {
	TWO('2'), THREE('3'), FOUR('4'), FIVE('5'), SIX('6'), SEVEN('7'), EIGHT('8'), NINE('9'), TEN('T'), JACK('J'), QUEEN('Q'), KING('K'), ACE('A');

	private final char letter;

	private Face(char letter) {
		this.letter = letter;
	}

	char getLetter() {
		return letter;
	}

	static Face charToFace(char c) {
		for (Face face : values()) {
			if (face.letter == c)
				return face;
		}
		throw new IllegalArgumentException("no face: " + c);
	}

	/** The next higher face, or null for ACE. */
	public Face getSuccessor() {
		int next = ordinal() + 1;
		return next < values().length ? values()[next] : null;
	}

	/** The next lower face, or null for the lowest face. */
	public Face getPredecessor() {
		return ordinal() > 0 ? values()[ordinal() - 1] : null;
	}
}
