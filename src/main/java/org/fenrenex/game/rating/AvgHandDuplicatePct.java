package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Sliding average over the last window games of the share of other tables (same deal) that team 0 beat, a tie
 * counting half; a game with no other results is not rated.
 */
public class AvgHandDuplicatePct extends AbstractRatingCalculator {
	private final int window;

	public AvgHandDuplicatePct(GameVariant variant, int index, int window, int minCount) {
		super(variant, index, "AvgHandDuplicatePct", 0, 0, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.1f", "%", minCount);
		this.window = window;
	}

	@Override
	public boolean updateRatingAfterGame(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		return updateDuplicatePct(rating, result, contestResults, window);
	}

	static boolean updateDuplicatePct(Rating rating, ContestResult result, List<ContestResult> others, int window) {
		if (others.isEmpty()) {
			return false;
		}
		long sum = 0;
		for (ContestResult other : others) {
			Outcome outcome = result.getOutcome(other, 0);
			sum += outcome == Outcome.WIN ? 100_000_000L : outcome == Outcome.TIE ? 50_000_000L : 0;
		}
		updateSlidingAverage(rating, sum / others.size(), window);
		return true;
	}
}
