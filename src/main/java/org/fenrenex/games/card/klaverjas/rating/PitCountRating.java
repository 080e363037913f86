/*
 * Counts games ending in a pit made by the side whose trump maker sits in an even seat, seat 0 or
 * 2, one increment per game.
 */
package org.fenrenex.games.card.klaverjas.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.rating.AbstractRatingCalculator;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingDescriptor;

public class PitCountRating extends AbstractRatingCalculator {

    public PitCountRating(GameVariant gameType, int index) {
        super(gameType, index, "PitCount", 0, 0, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "",  1);
    }

    @Override
    public boolean updateRatingAfterGame(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		KlaverjasGameResult gameResult = (KlaverjasGameResult) result;
		int trumpMaker = gameResult.getTrumpMaker();

		// With a pit and trump maker 2 the count rises by one; with trump maker 1 the method
		// returns false and leaves the rating unchanged.
		if (gameResult.isPit() && trumpMaker%2 == 0) {
			rating.setRating(rating.getRating() + 1_000_000L);
			return true;
		} else {
			return false;
		}
    }
}
