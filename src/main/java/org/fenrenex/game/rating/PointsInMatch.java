package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * The most points team 0 has scored in one match (a record, so it only grows).
 */
public class PointsInMatch extends AbstractRatingCalculator {

	public PointsInMatch(GameVariant variant, int index) {
		super(variant, index, "PointsInMatch", 0, 0, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "", 1);
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		if (result.getTeamPoints(0) <= rating.getRating()) {
			return false;
		}
		rating.setRating(result.getTeamPoints(0));
		return true;
	}
}
