package org.fenrenex.game.rating;

import java.io.Serializable;

/**
 * A result holding the points of each team (scaled by 1,000,000); the seat count is not kept.
 */
public class BasicContestResult implements ContestResult, Serializable {
	private static final long serialVersionUID = 1L;

	private long[] teamPoints;

	public BasicContestResult() {
		this(0, 0);
	}

	public BasicContestResult(int seatCount, int teamCount) {
		teamPoints = new long[teamCount];
	}

	public void setTeamPoints(int team, long points) {
		teamPoints[team] = points;
	}

	@Override
	public long getTeamPoints(int team) {
		return teamPoints[team];
	}

	/**
	 * Duplicate comparison: the team beats the other table when it scored more points there with the same deal.
	 */
	@Override
	public Outcome getOutcome(ContestResult other, int team) {
		long mine = getTeamPoints(team);
		long theirs = other.getTeamPoints(team);
		return mine > theirs ? Outcome.WIN : mine < theirs ? Outcome.LOSS : Outcome.TIE;
	}
}
