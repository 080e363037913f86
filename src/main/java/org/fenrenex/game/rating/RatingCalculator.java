package org.fenrenex.game.rating;

import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Keeps one kind of rating up to date. The updates return true when the rating changed;
 * contestResults holds the other results of the same deal (duplicate play) and may be empty.
 */
public interface RatingCalculator {
	int getIndex();

	String getName();

	GameVariant getVariant();

	Rating createRating();

	boolean updateRatingAfterGame(Rating rating, ContestResult result, List<ContestResult> contestResults);

	boolean updateRatingAfterMatch(Rating rating, ContestResult result, List<ContestResult> contestResults);

	String formatRating(Rating rating);
}
