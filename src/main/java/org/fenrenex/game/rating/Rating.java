package org.fenrenex.game.rating;

import java.io.Serializable;

/**
 * One stored rating: the value scaled by 1,000,000 and the number of contests folded into it.
 */
public class Rating implements Serializable {
	private static final long serialVersionUID = 1L;

	private long rating;
	private int count;

	public Rating(long rating, int count) {
		this.rating = rating;
		this.count = count;
	}

	public long getRating() {
		return rating;
	}

	public void setRating(long rating) {
		this.rating = rating;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
