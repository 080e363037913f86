package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Sliding average of team 0's points per game over the last window games, shown from minCount games on.
 */
public class AvgGamePoints extends AbstractRatingCalculator {
	private final int window;

	public AvgGamePoints(GameVariant variant, int index, int window, int minCount) {
		super(variant, index, "AvgGamePoints", 0, 0, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.1f", "", minCount);
		this.window = window;
	}

	@Override
	public boolean updateRatingAfterGame(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		updateSlidingAverage(rating, result.getTeamPoints(0), window);
		return true;
	}
}
