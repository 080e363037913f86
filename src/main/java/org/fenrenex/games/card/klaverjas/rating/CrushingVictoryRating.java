/*
 * Counts crushing match victories, where team 0's match points are at least double team 1's, by
 * routing match updates into the inherited contest update.
 */
package org.fenrenex.games.card.klaverjas.rating;

import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.CrushingVictoryCount;
import org.fenrenex.game.rating.Rating;

public class CrushingVictoryRating extends CrushingVictoryCount {

	public CrushingVictoryRating(GameVariant gameType, int index) {
		super(gameType, index, "CrushingVictory");
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		return updateRatingAfterContest(rating, result, contestResults);
	}

	@Override
	protected boolean isCrushingVictory(ContestResult result) {
		KlaverjasMatchResult r = (KlaverjasMatchResult) result;
		// Points are scaled by one million, so 300 against 150 gives 150,000,000 >= 150,000,000
		// and counts, while 300 against 151 does not.
		return r.getTeamPoints(0) / 2 >= r.getTeamPoints(1);
	}

}
