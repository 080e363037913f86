package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * The current run of matches won by team 0; a match not won (lost or tied) ends it.
 */
public class MatchWinStreak extends AbstractRatingCalculator {

	public MatchWinStreak(GameVariant variant, int index) {
		super(variant, index, "MatchWinStreak", 0, 0, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.0f", "", 0);
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		return GameWinStreak.updateStreak(rating, result);
	}
}
