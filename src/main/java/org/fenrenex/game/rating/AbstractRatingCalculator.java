package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Base of all ratings: a new rating starts at initialValue (whole units) with initialCount contests; a rating that is
 * not MONOTONIC is shown only once it holds minCount contests.
 */
public abstract class AbstractRatingCalculator implements RatingCalculator {
	private final GameVariant variant;
	private final int index;
	private final String name;
	private final long initialValue;
	private final int initialCount;
	private final EnumSet<RatingDescriptor.Flag> flags;
	private final String format;
	private final String suffix;
	private final int minCount;

	protected AbstractRatingCalculator(GameVariant variant, int index, String name, long initialValue, int initialCount,
			EnumSet<RatingDescriptor.Flag> flags, String format, String suffix, int minCount) {
		this.variant = variant;
		this.index = index;
		this.name = name;
		this.initialValue = initialValue;
		this.initialCount = initialCount;
		this.flags = flags;
		this.format = format;
		this.suffix = suffix;
		this.minCount = minCount;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public GameVariant getVariant() {
		return variant;
	}

	@Override
	public Rating createRating() {
		return new Rating(initialValue * 1_000_000L, initialCount);
	}

	@Override
	public boolean updateRatingAfterGame(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		return false;
	}

	@Override
	public boolean updateRatingAfterMatch(Rating rating, ContestResult result, List<ContestResult> contestResults) {
		return false;
	}

	@Override
	public String formatRating(Rating rating) {
		if (!flags.contains(RatingDescriptor.Flag.MONOTONIC) && rating.getCount() < minCount) {
			return "-";
		}
		return String.format(format, rating.getRating() / 1e6) + suffix;
	}

	/**
	 * Folds value into the rating: the plain mean of the first window contests, then each new contest weighs 1/window,
	 * so that the rating follows roughly the last window contests without keeping them.
	 */
	protected static void updateSlidingAverage(Rating rating, long value, int window) {
		int n = Math.min(rating.getCount() + 1, window);
		rating.setRating(rating.getRating() + (value - rating.getRating()) / n);
		rating.setCount(rating.getCount() + 1);
	}
}
