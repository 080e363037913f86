package org.fenrenex.game.rating;

/**
 * The result of a finished contest (a game or a match), with points per team scaled by 1,000,000.
 */
public interface ContestResult {
	/** Compares this result with another result of the same deal, for the given team. */
	Outcome getOutcome(ContestResult other, int team);

	long getTeamPoints(int team);
}
