/*
 * Feeds hand-made game and match results to single rating calculators. Each test checks two
 * things: the boolean each update returns, which tells whether the rating changed, and the stored
 * rating, which is a fixed-point value scaled by M. A result holds the two teams' scores. The last
 * argument lists the results of other tables that played the same deal; it is empty except in the
 * duplicate-percentage test.
 */
package org.fenrenex.game.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.fenrenex.games.card.klaverjas.rating.CrushingVictoryRating;
import org.fenrenex.games.card.klaverjas.rating.HectoRoemCountRating;
import org.fenrenex.games.card.klaverjas.rating.KlaverjasGameResult;
import org.fenrenex.games.card.klaverjas.rating.KlaverjasMatchResult;
import org.fenrenex.games.card.klaverjas.rating.PitCountRating;
import org.junit.Test;

public class RatingCalculatorsTest {
	/**
	 * Ratings hold a value times one million, so 1500 points are stored as 1500 * M.
	 */
	private static final long M = 1_000_000L;
	/**
	 * No other tables played the same deal.
	 */
	private static final List<ContestResult> NONE = Collections.emptyList();

	private static ContestResult game(int a, int b) {
		return new KlaverjasGameResult(a, b, 0);
	}

	private static ContestResult match(int a, int b) {
		return new KlaverjasMatchResult(a, b);
	}

	@Test
	public void countsGrowOnlyOnTheirEvent() {
		RatingCalculator won = new TotalMatchesWon(null, 1);
		Rating r = won.createRating();
		// Only a first score higher than the second counts as a win. A loss and a tie both return
		// false and leave the count at 1.
		assertTrue(won.updateRatingAfterMatch(r, match(1600, 900), NONE));
		assertFalse(won.updateRatingAfterMatch(r, match(900, 1600), NONE));
		assertFalse(won.updateRatingAfterMatch(r, match(1200, 1200), NONE));
		assertEquals(1 * M, r.getRating());
		// formatRating shows the count unscaled.
		assertEquals("1", won.formatRating(r));

		// Without a model a game result has no pit and no meld: neither counter moves.
		Rating p = new Rating(3 * M, 0);
		assertFalse(new PitCountRating(null, 10).updateRatingAfterGame(p, game(162, 0), NONE));
		assertFalse(new HectoRoemCountRating(null, 11).updateRatingAfterGame(p, game(162, 0), NONE));
		assertEquals(3 * M, p.getRating());

		RatingCalculator best = new PointsInMatch(null, 15);
		Rating b = best.createRating();
		// The best match score is kept: 1500 replaces the start value, and 1300 or lower returns
		// false.
		assertTrue(best.updateRatingAfterMatch(b, match(1500, 300), NONE));
		assertFalse(best.updateRatingAfterMatch(b, match(1200, 1300), NONE));
		assertEquals(1500 * M, b.getRating());
	}

	@Test
	public void slidingAverageIsAMeanUntilTheWindowIsFull() {
		RatingCalculator avg = new AvgGamePoints(null, 2, 2, 3);
		Rating r = avg.createRating();
		avg.updateRatingAfterGame(r, game(100, 62), NONE);
		// After one game the average is not shown yet.
		assertEquals("-", avg.formatRating(r));
		avg.updateRatingAfterGame(r, game(200, 0), NONE);
		// The mean of 100 and 200.
		assertEquals(150 * M, r.getRating());
		avg.updateRatingAfterGame(r, game(300, 0), NONE);
		// Once the window is full, each game moves the value halfway: 150 + (300 - 150) / 2 = 225.
		assertEquals(225 * M, r.getRating());
		assertEquals(3, r.getCount());
	}

	@Test
	public void streakContinuesOnWinsAndResetsOtherwise() {
		RatingCalculator streak = new GameWinStreak(null, 4);
		Rating r = streak.createRating();
		streak.updateRatingAfterGame(r, game(100, 62), NONE);
		streak.updateRatingAfterGame(r, game(90, 72), NONE);
		assertEquals(2 * M, r.getRating());
		// A tie ends the streak. Dropping from 2 to 0 is a change, so the update returns true.
		assertTrue(streak.updateRatingAfterGame(r, game(81, 81), NONE));
		assertEquals(0, r.getRating());
		// A loss while the streak is already 0 changes nothing and returns false.
		assertFalse(streak.updateRatingAfterGame(r, game(0, 162), NONE));
	}

	@Test
	public void crushingVictoryCountsMatchesOnly() {
		RatingCalculator crush = new CrushingVictoryRating(null, 12);
		Rating r = crush.createRating();
		assertTrue(crush.updateRatingAfterMatch(r, match(2000, 1000), NONE));
		// 2000 against 1000 counts and 1999 does not, so the bar is at least twice the opponents'
		// score.
		assertFalse(crush.updateRatingAfterMatch(r, match(1999, 1000), NONE));
		// A game result must not reach the match-only test (it would be a ClassCastException).
		assertFalse(crush.updateRatingAfterGame(r, game(162, 0), NONE));
		assertEquals(1 * M, r.getRating());
	}

	@Test
	public void duplicatePctScoresTheOtherTablesOfTheSameDeal() {
		RatingCalculator hand = new AvgHandDuplicatePct(null, 5, 1000, 10);
		Rating r = hand.createRating();
		// With no other tables there is nothing to compare, so the rating is not updated and its
		// count stays 0.
		assertFalse(hand.updateRatingAfterGame(r, game(100, 62), NONE));
		assertEquals(0, r.getCount());
		// Beats 90, ties 100, loses to 120: (100 + 50 + 0) / 3.
		assertTrue(hand.updateRatingAfterGame(r, game(100, 62), Arrays.asList(game(90, 72), game(100, 62), game(120, 42))));
		assertEquals(50 * M, r.getRating());

		// Matches compare by margin: +200 beats +100 although 1200 points are fewer than 1300.
		RatingCalculator matchPct = new AvgMatchDuplicatePct(null, 6, 100, 10);
		Rating m = matchPct.createRating();
		matchPct.updateRatingAfterMatch(m, match(1200, 1000), Arrays.asList(match(1300, 1200)));
		// The only other table made +100 and this one +200, so it beats every table: 100%.
		assertEquals(100 * M, m.getRating());
	}
}
