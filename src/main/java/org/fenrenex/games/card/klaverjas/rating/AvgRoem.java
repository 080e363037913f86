/*
 * Keeps a running average of the meld scored per game, updated after every game through the shared
 * sliding-average helper over the last fifty games.
 */
package org.fenrenex.games.card.klaverjas.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.rating.AbstractRatingCalculator;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingDescriptor;

public class AvgRoem extends AbstractRatingCalculator {
	private static final int GAME_WINDOW = 50;
	
    public AvgRoem(GameVariant gameType, int index) {
        super(gameType, index, "AvgRoem", 0, 0, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.1f", "", 10);
    }

    @Override
    public boolean updateRatingAfterGame(Rating rating, ContestResult result, List<ContestResult> contestResults) {
    	
		KlaverjasGameResult gameResult = (KlaverjasGameResult) result;

		// Rating values are fixed point scaled by one million, so a meld of 40 becomes 40,000,000;
		// the long literal keeps the multiply from overflowing int.
		long milliScoreValue = gameResult.getMeld() * 1_000_000L;
		AbstractRatingCalculator.updateSlidingAverage(rating, milliScoreValue, GAME_WINDOW);
		return true;
    }
}
