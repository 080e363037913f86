package org.fenrenex.game.rating;

/**
 * Describes how a rating behaves.
 */
public interface RatingDescriptor {
	enum Flag {
		/** The rating only ever grows (a count or a record); it is shown from the first contest on. */
		MONOTONIC
	}
}
