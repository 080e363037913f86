/*
 * Counts the games whose meld reaches 100 or more, adding one count per qualifying game and never
 * lowering the value.
 */
package org.fenrenex.games.card.klaverjas.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.rating.AbstractRatingCalculator;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingDescriptor;

public class HectoRoemCountRating extends AbstractRatingCalculator {

    public HectoRoemCountRating(GameVariant gameType, int index) {
		super(gameType, index, "HectoRoemCount", 0, 0, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "", 1);
	}

    @Override
    public boolean updateRatingAfterGame(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		KlaverjasGameResult gameResult = (KlaverjasGameResult) result;

		// A meld of exactly 100 still counts; returning false tells the caller the rating did not
		// change for this game.
		if(gameResult.getMeld() >= 100) {
			// One count is stored as 1,000,000, matching the fixed-point scaling of the other
			// ratings in this package.
			rating.setRating(rating.getRating() + 1_000_000L);
			return true;
		} else {
			return false;
		}
    	
    }
}
