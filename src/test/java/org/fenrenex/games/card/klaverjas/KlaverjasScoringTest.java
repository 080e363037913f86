package org.fenrenex.games.card.klaverjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.junit.Test;

/** Whole games on fixed deals; the expected scores are worked out by hand from the rules. */
public class KlaverjasScoringTest {
	/** Two cards of each suit a hand, so every trick below follows suit. */
	private static final String[] EVEN = { "9S JS 7H JH TC QC AD 9D", "QS 8S AH TH 7C KC 7D JD",
			"7S TS 8H KH AC 9C TD QD", "KS AS 9H QH 8C JC 8D KD" };

	/** Spades trump: seat 0 wins 21 with stuk (QS KS) and 41; then come the hearts tricks. */
	private static final String SPADES = "9S QS 7S KS  JS 8S TS AS ";

	/** Team 0 wins 21 and 21, team 1 wins 9 and 19 (last trick), each of these with J-Q-K (20). */
	private static final String CLUBS_DIAMONDS = " 7C AC 8C TC  9C JC QC KC  7D TD 8D AD  9D JD QD KD";

	private static KlaverjasPublicModel evenGame(String hearts) {
		GameDriver t = new GameDriver(KlaverjasVariant.AMSTERDAMS_UTRECHTS, EVEN).start();
		t.ok(0, new SelectTrump(Suit.SPADES));
		t.play(SPADES + hearts + CLUBS_DIAMONDS);
		assertEquals(Stage.GAME, t.model.getStage());
		return t.model.getPublicModel();
	}

	private static void assertScore(KlaverjasPublicModel pm, int points0, int points1, int meld0, int meld1, int flags) {
		assertEquals(points0, pm.getTeamMatchPoints(0, 0));
		assertEquals(points1, pm.getTeamMatchPoints(1, 0));
		assertEquals(points0, pm.getTeamMatchTotal(0));
		assertEquals(points1, pm.getTeamMatchTotal(1));
		assertEquals(meld0, pm.getGameMeld(0));
		assertEquals(meld1, pm.getGameMeld(1));
		assertEquals(flags, pm.getHandFlags(0));
	}

	@Test
	public void aWinningTrumpTeamAndItsOpponentsKeepTheirPointsAndRoem() {
		// Hearts: team 1 wins 13 and 17 without roem. Team 0: 104 + 20 > team 1: 58 + 40.
		KlaverjasPublicModel pm = evenGame("JH AH 8H 9H  TH KH QH 7H");
		assertScore(pm, 104 + 20, 58 + 40, 20, 40, 0);
		assertEquals(-1, pm.getDownTeam());
	}

	@Test
	public void aTrumpTeamWithoutMoreThanItsOpponentsGoesDown() {
		// Hearts: team 1 wins 11 with 7-8-9 (20) and 19 with T-J-Q-K (50): 104 + 20 < 58 + 110.
		KlaverjasPublicModel pm = evenGame("7H AH 8H 9H  TH KH QH JH");
		assertScore(pm, 0, 162 + 130, 0, 130, 1);
		assertEquals(0, pm.getDownTeam());
		assertFalse(pm.isPit());
	}

	@Test
	public void aKraakedGameWonByTheTrumpTeamGivesItEverythingDoubled() {
		GameDriver t = new GameDriver(KlaverjasVariant.KRAKEN, "AS KS QS JS TS 9S 8S 7D", "AH KH QH JH TH 9H 8H 7S",
				"AC KC QC JC TC 9C 8C 7H", "AD KD QD JD TD 9D 8D 7C").start();
		t.ok(0, new SelectTrump(Suit.HEARTS));
		t.ok(1, new AcceptDouble(true)); // seat 1 kraaks and becomes trump maker
		t.ok(2, new AcceptDouble(false));
		t.ok(0, new AcceptDouble(false));
		assertEquals(TrumpLevel.KRAAK, t.model.getTrumpLevel());
		// Every hand holds a run of seven (100); only seat 2 melds it. Seat 1 shows stuk with QH.
		for (int seat = 0; seat < 4; seat++) {
			t.ok(seat, new AcceptHandMeld(100, seat == 2, false));
		}
		t.play("AS 7S 8C 7C  KS QH+ 9C 8D  JH 7H 9D 8S  TH TC TD TS  9H AC AD QS  8H KC KD JS  KH QC QD 9S  AH JC JD 7D");
		// Team 0 took the first trick (11) and meld 100; team 1 the rest (151), stuk 20, four tens 100.
		assertScore(t.model.getPublicModel(), 0, (151 + 11) * 2 + 120 + 100, 0, 220, 16);
	}

	@Test
	public void doubledSpadesDoubleThePointsButNotTheRoemOfAPit() {
		GameDriver t = new GameDriver(KlaverjasVariant.KRAKEN_DOUBLE_SPADES, GameDriver.ALIGNED).start();
		t.ok(0, new SelectTrump(Suit.SPADES));
		t.ok(1, new AcceptDouble(false));
		t.ok(3, new AcceptDouble(false));
		t.ok(0, new AcceptHandMeld(120, false, true)); // stuk from hand: 20
		t.ok(1, new AcceptHandMeld(120, true, false)); // the highest meld: 120 for team 1
		t.ok(2, new AcceptHandMeld(120, false, false));
		t.ok(3, new AcceptHandMeld(120, false, false));
		for (String face : "7 8 9 T J Q K A".split(" ")) {
			t.play(face + "S " + face + "H " + face + "C " + face + "D");
		}
		// Seat 0 takes every trick: 162 doubled; four of a kind from tens up, jacks 200: 600 roem.
		KlaverjasPublicModel pm = t.model.getPublicModel();
		assertScore(pm, 2 * 162 + 20 + 600 + 120 + 100, 0, 740, 0, 4 | 2);
		assertTrue(pm.isPit());
	}

	@Test
	public void theTableShowsTheHighestHandMeldNotTheLastOne() {
		GameDriver t = new GameDriver(KlaverjasVariant.KRAKEN, "AS KS QS JS TS 7H 9C 7D", "AH KH QH JH 9S 8C TD QC",
				"8S TH 8H 7C JC AC 8D KD", "7S 9H TC KC 9D JD QD AD").start();
		t.ok(0, new SelectTrump(Suit.CLUBS));
		t.ok(1, new AcceptDouble(false));
		t.ok(3, new AcceptDouble(false));
		// Seat 0 melds a run of five (100), then seat 1 a run of four (50); seats 2 and 3 hold no roem.
		t.ok(0, new AcceptHandMeld(100, true, false));
		// The last meld ends the meld round; the table reads the highest meld before play starts.
		assertTrue(t.game.executeMove(1, new AcceptHandMeld(50, true, false)).isSuccessful());
		KlaverjasPublicModel pm = t.model.getPublicModel();
		assertEquals(0, pm.getHighestMeldPlayer());
		assertEquals(100, pm.getHighestMeld());
		assertEquals(Card._AS, pm.getHighestMeldCard());
	}
}
