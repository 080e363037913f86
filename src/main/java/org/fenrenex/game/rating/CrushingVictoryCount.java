package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Counts crushing victories; a subclass decides what is crushing and routes its contests to updateRatingAfterContest.
 */
public abstract class CrushingVictoryCount extends AbstractRatingCalculator {

	protected CrushingVictoryCount(GameVariant variant, int index, String name) {
		super(variant, index, name, 0, 0, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "", 1);
	}

	protected abstract boolean isCrushingVictory(ContestResult result);

	protected boolean updateRatingAfterContest(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		if (!isCrushingVictory(result)) {
			return false;
		}
		rating.setRating(rating.getRating() + 1_000_000L);
		return true;
	}
}
