package org.fenrenex.card;

/**
 * A card cannot be put where it was asked to go (not in that hand, or the spot is taken).
 */
public class IllegalCardSpotException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IllegalCardSpotException(String message) {
		super(message);
	}
}
