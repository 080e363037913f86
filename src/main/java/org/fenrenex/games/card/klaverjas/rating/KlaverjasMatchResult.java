package org.fenrenex.games.card.klaverjas.rating;

import org.fenrenex.game.rating.BasicContestResult;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Outcome;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;

public class KlaverjasMatchResult extends BasicContestResult {

	private static final long serialVersionUID = -5471106041057793251L;

	private int gameCount;

	public KlaverjasMatchResult(KlaverjasModel model) {
		super(4, 2);
		setTeamPoints(0, model.getPublicModel().getTeamMatchTotal(0) * 1_000_000L);
		setTeamPoints(1, model.getPublicModel().getTeamMatchTotal(1) * 1_000_000L);
		// The game number from the stage counter is later used to break ties in getOutcome.
		gameCount = model.getPublicModel().getStageCounter().getGame();
	}

	/**
	 * Leaves gameCount at 0.
	 */
	public KlaverjasMatchResult(int points1, int points2) {
		super(4, 2);
		setTeamPoints(0, points1 * 1_000_000L);
		setTeamPoints(1, points2 * 1_000_000L);
	}

	/**
	 * Rates this result against another for the same team. The sign of the margin decides first,
	 * then the game count, then the size of the margin.
	 */
	@Override
	public Outcome getOutcome(ContestResult result, int team) {

		KlaverjasMatchResult r = (KlaverjasMatchResult) result;

		// With two teams, this gives the other team, so team must be 0 or 1.
		int team2 = (team + 1) % 2;
		long points1 = getTeamPoints(team) - getTeamPoints(team2);
		long points2 = r.getTeamPoints(team) - r.getTeamPoints(team2);

		/*
		 * when both have the same sign, we determine the outcome based on the
		 * number of games needed (fewest when winning, most when losing) and,
		 * in case of a tie in that number, the difference in score
		 */
		if (points1 > 0) {
			// we won
			if (points2 > 0) {
				// the other result was also a win
				if (gameCount < r.gameCount)
					return Outcome.WIN;
				if (gameCount > r.gameCount)
					return Outcome.LOSS;
			} else {
				// the other result was a loss or a tie
				return Outcome.WIN;
			}
		} else if (points1 < 0) {
			// we lost
			if (points2 < 0) {
				// the other result was also a loss
				if (gameCount > r.gameCount)
					return Outcome.WIN;
				if (gameCount < r.gameCount)
					return Outcome.LOSS;
			} else {
				// the other result was a win or a tie
				return Outcome.LOSS;
			}
		} else {
			// points1 == 0
			if (points2 < 0) {
				// At an equal score, the other result's loss makes this a win.
				return Outcome.WIN;
			} else if (points2 > 0) {
				return Outcome.LOSS;
			} else {
				return Outcome.TIE;
			}
		}


		/*
		 * if both have the same game count, look to see who had the most
		 * points differential in the match (or between both teams)
		 */
		if (points1 > points2)
			return Outcome.WIN;

		// Reached only when both margins have the same sign and the game counts are equal. A
		// larger margin wins, e.g. -100 beats -300.
		if (points1 < points2)
			return Outcome.LOSS;

		return Outcome.TIE;

	}

	public KlaverjasMatchResult() {
	}

	@Override
	public String toString() {
		return Long.toString(this.getTeamPoints(0) / 1_000_000 )+ " - " + Long.toString(this.getTeamPoints(1) / 1_000_000 );
	}

}
