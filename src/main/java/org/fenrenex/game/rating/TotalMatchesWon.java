/*
 * Counts won matches: after each match it adds 1_000_000 to the stored rating when team 0 scored
 * more points than team 1.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Counts the matches that team 0 won (more points than team 1).
 */
public class TotalMatchesWon extends AbstractRatingCalculator {

	public TotalMatchesWon(GameVariant variant, int index) {
		super(variant, index, "TotalMatchesWon", 0, 0, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "", 1);
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		// A tie counts as no win, so the rating is left alone and false tells the caller that
		// nothing changed.
		if (result.getTeamPoints(0) <= result.getTeamPoints(1)) {
			return false;
		}
		rating.setRating(rating.getRating() + 1_000_000L);
		return true;
	}
}
