package org.fenrenex.game.move;

/**
 * Writes one kind of move as text; the encoded moves start with one of the given characters.
 */
public abstract class AbstractMoveSerializer {
	private final String firstChars;

	public AbstractMoveSerializer(String firstChars) {
		this.firstChars = firstChars;
	}

	public boolean reads(String text) {
		return text.length() > 0 && firstChars.indexOf(text.charAt(0)) >= 0;
	}

	public abstract String moveToString(Move move);

	public abstract Move moveFromString(String text);
}
