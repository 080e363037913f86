package org.fenrenex.game.rating;

/**
 * How one result compares with another for a team.
 */
public enum Outcome {
	WIN, LOSS, TIE
}
