package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * The current run of games won by team 0; a game not won (lost or tied) ends it.
 */
public class GameWinStreak extends AbstractRatingCalculator {

	public GameWinStreak(GameVariant variant, int index) {
		super(variant, index, "GameWinStreak", 0, 0, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.0f", "", 0);
	}

	@Override
	public boolean updateRatingAfterGame(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		return updateStreak(rating, result);
	}

	static boolean updateStreak(Rating rating, ContestResult result) {
		if (result.getTeamPoints(0) > result.getTeamPoints(1)) {
			rating.setRating(rating.getRating() + 1_000_000L);
			return true;
		}
		if (rating.getRating() == 0) {
			return false;
		}
		rating.setRating(0);
		return true;
	}
}
