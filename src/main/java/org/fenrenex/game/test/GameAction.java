package org.fenrenex.game.test;

/**
 * What a human seat is asked for: a move, to resume play after a round, or to continue after a
 * game.
 */
public enum GameAction {
	MOVE, RESUME, CONTINUE
}
