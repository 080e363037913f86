package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Sliding average of team 0's points per match over the last window matches, shown from minCount matches on.
 */
public class AvgMatchPoints extends AbstractRatingCalculator {
	private final int window;

	public AvgMatchPoints(GameVariant variant, int index, int window, int minCount) {
		super(variant, index, "AvgMatchPoints", 0, 0, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.1f", "", minCount);
		this.window = window;
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		updateSlidingAverage(rating, result.getTeamPoints(0), window);
		return true;
	}
}
