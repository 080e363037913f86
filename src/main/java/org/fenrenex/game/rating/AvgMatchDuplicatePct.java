package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Sliding average over the last window matches of the share of other tables (same deals) that team 0 beat, a tie
 * counting half; a match with no other results is not rated.
 */
public class AvgMatchDuplicatePct extends AbstractRatingCalculator {
	private final int window;

	public AvgMatchDuplicatePct(GameVariant variant, int index, int window, int minCount) {
		super(variant, index, "AvgMatchDuplicatePct", 0, 0, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.1f", "%", minCount);
		this.window = window;
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		return AvgHandDuplicatePct.updateDuplicatePct(rating, result, contestResults, window);
	}
}
