package org.fenrenex.game.lifecycle;

/**
 * The nested stages of play: a match holds games, a game rounds, a round moves.
 */
public enum Stage {
	NONE, MATCH, GAME, ROUND, MOVE;

	/** The stage directly inside this one. */
	public Stage getChild() {
		return this == MOVE ? MOVE : values()[ordinal() + 1];
	}
}
