/*
 * Plays whole Klaverjas matches through LocalGame and checks the scores, the match length, the
 * prompts and the ratings once start() has returned. Each seat holds either a robot or a
 * ScriptedViewer. A ScriptedViewer is a human viewer that answers every prompt at once through its
 * move delegate and records what it sent and what the game showed back. Some tests set hands in
 * advance through the KEY_CARDS option extra. Others set the static KlaverjasGame.SHORT_MATCH
 * flag, which every test shares, so each of those tests clears it again in a finally block.
 */
package org.fenrenex.game.controller.client;

import static org.fenrenex.games.card.klaverjas.KlaverjasVariant.AMSTERDAMS_UTRECHTS;
import static org.fenrenex.games.card.klaverjas.KlaverjasVariant.KRAKEN;
import static org.fenrenex.games.card.klaverjas.KlaverjasVariant.KRAKEN_DOUBLE_SPADES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.config.AbstractGameConfig;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.games.card.klaverjas.GameDriver;
import org.fenrenex.games.card.klaverjas.KlaverjasConfig;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.KrakenConfig;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.human.KlaverjasPlayerMoveDelegate;
import org.fenrenex.games.card.klaverjas.human.KlaverjasViewer;
import org.junit.Test;

public class LocalGameTest {
	/**
	 * One config, built with a null argument, shared by every test except the Kraken one, which
	 * builds its own KrakenConfig.
	 */
	private static final KlaverjasConfig CONFIG = new KlaverjasConfig(null);

	private static KlaverjasPublicModel publicModel(LocalGame match) {
		// The cast holds because a Klaverjas config creates KlaverjasModel models; any other model
		// type would throw ClassCastException here.
		return ((KlaverjasModel) match.getModel()).getPublicModel();
	}

	/** A match of four default robots, run to its end inside start(). */
	private static KlaverjasPublicModel robotMatch(AbstractGameConfig config, KlaverjasVariant variant) {
		// Runnable::run runs each task in the calling thread, so the whole match plays out inside
		// start() and the match can be checked as soon as start() returns.
		LocalGame match = new LocalGame(config, config.createOptionManager().createOptions(variant), Runnable::run);
		for (int seat = 0; seat < 4; seat++) {
			match.seatRobot(seat, null);
		}
		match.start();
		assertTrue(variant + " did not end", match.isMatchEnded());
		return publicModel(match);
	}

	@Test(timeout = 60000)
	public void robotsPlayAMatchInEveryVariant() {
		for (KlaverjasVariant variant : KlaverjasVariant.values()) {
			KlaverjasPublicModel pm = robotMatch(CONFIG, variant);
			// The stage counter's game index starts at zero, so adding one gives the number of
			// games played: an index of 15 means 16 games.
			int games = pm.getStageCounter().getGame() + 1;
			int[] beforeLast = new int[2];
			for (int team = 0; team < 2; team++) {
				int sum = 0;
				// The points of the separate games must add up to the team's match total.
				for (int game = 0; game < games; game++) {
					sum += pm.getTeamMatchPoints(team, game);
				}
				assertEquals(variant + " team " + team, pm.getTeamMatchTotal(team), sum);
				// Subtracting the last game's points leaves the total the team had before the
				// final game.
				beforeLast[team] = sum - pm.getTeamMatchPoints(team, games - 1);
			}
			// A Kraken match ends on the game that takes a team to 2500: the winning total is at
			// least 2500, while neither team had 2500 before that game.
			if (variant.isKraken()) {
				assertTrue(Math.max(pm.getTeamMatchTotal(0), pm.getTeamMatchTotal(1)) >= 2500);
				assertTrue(Math.max(beforeLast[0], beforeLast[1]) < 2500);
			} else {
				// The other variants play a fixed number of 16 games.
				assertEquals(variant.toString(), 16, games);
			}
		}
	}

	@Test(timeout = 60000)
	public void aShortMatchEndsAfterTwoGames() {
		// SHORT_MATCH is static, so it is reset in finally; otherwise a failed assertion would
		// leave later tests playing short matches.
		KlaverjasGame.SHORT_MATCH = true;
		try {
			// A zero-based game index of 1 means the match ended after its second game.
			assertEquals(1, robotMatch(CONFIG, AMSTERDAMS_UTRECHTS).getStageCounter().getGame());
		} finally {
			KlaverjasGame.SHORT_MATCH = false;
		}
	}

	@Test(timeout = 60000)
	public void krakenConfigOffersTheKrakenVariantsOnly() {
		KrakenConfig config = new KrakenConfig(null);
		OptionManager options = config.createOptionManager();
		// The Kraken config offers exactly these two variants, in this order.
		assertEquals(Arrays.asList(KRAKEN, KRAKEN_DOUBLE_SPADES), options.getVariants());
		assertEquals(KRAKEN, options.getDefaultVariant());
		KlaverjasPublicModel pm = robotMatch(config, KRAKEN);
		assertTrue(Math.max(pm.getTeamMatchTotal(0), pm.getTeamMatchTotal(1)) >= 2500);
	}

	@Test(timeout = 60000)
	public void aHumanSeatIsAskedForItsMovesAndTheyArePlayed() {
		LocalGame match = new LocalGame(CONFIG, CONFIG.createOptionManager().createOptions(AMSTERDAMS_UTRECHTS), Runnable::run);
		ScriptedViewer human = new ScriptedViewer((KlaverjasModel) match.getModel(), 0);
		match.seatHuman(0, new PlayerInfo("human"), human);
		for (int seat = 1; seat < 4; seat++) {
			match.seatRobot(seat, "@Klover");
		}
		match.start();
		assertTrue(match.isMatchEnded());
		// A card in each of 8 tricks of 16 games, and trump in the 4 games that seat 0 starts.
		assertEquals(16 * 8 + 4, human.submitted.size());
		// Every prompt led to exactly one accepted move, so the number of prompts equals the
		// number of moves sent.
		assertEquals(human.submitted.size(), human.asked);
		// The game reports each of seat 0's moves back in the same order and text as it was sent.
		assertEquals(human.submitted, human.shown);
	}

	@Test(timeout = 60000)
	public void pitAndHundredRoemOfRealGamesRaiseTheirCounts() {
		KlaverjasGame.SHORT_MATCH = true;
		try {
			GameOptions options = CONFIG.createOptionManager().createOptions(AMSTERDAMS_UTRECHTS);
			options.setExtra(KlaverjasGame.KEY_CARDS, GameDriver.hands(GameDriver.ALIGNED));
			LocalGame match = new LocalGame(CONFIG, options, Runnable::run);
			for (int seat = 0; seat < 4; seat++) {
				// All four seats are scripted, and each picks its first card's suit as trump. With
				// ALIGNED hands, that is the suit the seat holds completely.
				match.seatHuman(seat, new PlayerInfo("p" + seat), new ScriptedViewer((KlaverjasModel) match.getModel(), seat));
			}
			match.start();
			assertTrue(match.isMatchEnded());
			// Each chooser makes its own suit trump and takes all tricks: 162 + 8 x 100 roem + 100.
			KlaverjasPublicModel pm = publicModel(match);
			assertEquals(Arrays.asList(1062, 0, 0, 1062), Arrays.asList(pm.getTeamMatchPoints(0, 0),
					pm.getTeamMatchPoints(1, 0), pm.getTeamMatchPoints(0, 1), pm.getTeamMatchPoints(1, 1)));
			// Game 1 counts for neither: team 1 made trump and team 0 had no roem.
			Map<Integer, Rating> ratings = match.getRatings();
			assertEquals(1_000_000L, ratings.get(10).getRating()); // PitCount
			assertEquals(1_000_000L, ratings.get(11).getRating()); // HectoRoemCount
			assertEquals(400_000_000L, ratings.get(13).getRating()); // AvgRoem: (800 + 0) / 2
		} finally {
			KlaverjasGame.SHORT_MATCH = false;
		}
	}

	@Test(timeout = 60000)
	public void aHumanInSeatOneMeldsItsOwnRoem() {
		KlaverjasGame.SHORT_MATCH = true;
		try {
			GameOptions options = CONFIG.createOptionManager().createOptions(KRAKEN);
			// Only seat 1 holds roem: a run of four hearts (50).
			options.setExtra(KlaverjasGame.KEY_CARDS, GameDriver.hands("7S 9H TC KC 9D JD QD AD", "AH KH QH JH 9S 8C TD QC",
					"8S TH 8H 7C JC AC 8D KD", "AS KS QS JS TS 7H 9C 7D"));
			LocalGame match = new LocalGame(CONFIG, options, Runnable::run);
			ScriptedViewer human = new ScriptedViewer((KlaverjasModel) match.getModel(), 1);
			match.seatHuman(1, new PlayerInfo("human"), human);
			for (int seat : new int[] { 0, 2, 3 }) {
				match.seatRobot(seat, "@Klover");
			}
			match.start();
			assertTrue(match.isMatchEnded());
			// moveAcceptHandMeld records "M" plus the roem for this seat only, so this passes only
			// if seat 1 itself melded its 50. The failure message lists everything shown.
			assertTrue(human.shown.toString(), human.shown.contains("M50"));
		} finally {
			KlaverjasGame.SHORT_MATCH = false;
		}
	}

	/** A human seat's viewer that answers at once: its first card's suit as trump, its first playable card. */
	static class ScriptedViewer implements KlaverjasViewer {
		/**
		 * Read on each prompt to find this seat's current hand.
		 */
		final KlaverjasModel model;
		final int seat;
		/**
		 * Moves the delegate accepted: "S" plus the suit for trump, and the card's text for a
		 * card.
		 */
		final List<String> submitted = new ArrayList<String>();
		/**
		 * The same moves as the game reports them back for this seat, plus "M" plus the roem for
		 * its hand melds.
		 */
		final List<String> shown = new ArrayList<String>();
		/**
		 * Counts trump and card prompts, so a test can compare it with the number of accepted
		 * moves.
		 */
		int asked;
		/**
		 * Set by the game through setMoveDelegate; every prompt answers through it.
		 */
		KlaverjasPlayerMoveDelegate delegate;

		ScriptedViewer(KlaverjasModel model, int seat) {
			this.model = model;
			this.seat = seat;
		}

		@Override public void setMoveDelegate(KlaverjasPlayerMoveDelegate moveDelegate) { delegate = moveDelegate; }

		@Override
		public void startSelectTrump() {
			asked++;
			// Takes the suit of the first card in hand as trump.
			Suit suit = model.getPlayerCards(seat).get(0).getSuit();
			// Records the choice only if the delegate accepts it, so a refused choice would leave
			// submitted shorter than asked.
			if (delegate.selectTrump(suit)) {
				submitted.add("S" + suit);
			}
		}

		@Override
		public void startPlayCard() {
			asked++;
			Cards hand = model.getPlayerCards(seat);
			// Tries the slots in order until the rules accept one: if slot 0 does not follow suit
			// it is refused and slot 1 is tried. The false argument claims no stuk.
			for (int slot = 0; slot < hand.size(); slot++) {
				if (delegate.playCard(slot, hand.get(slot), false)) {
					submitted.add(hand.get(slot).toString());
					return;
				}
			}
		}

		/**
		 * Resumes at once, and moves on to the next game at once, so the match runs to its end
		 * without a user.
		 */
		@Override public void suspended() { delegate.resumePlay(); }
		@Override public void gameEnded(boolean restored) { delegate.continueGame(); }

		@Override
		public MoveResult moveSelectTrump(int seat, Suit trump) {
			// Only this seat's own moves are recorded; moves by other seats are accepted and
			// ignored.
			if (seat == this.seat) shown.add("S" + trump);
			return MoveResult.SUCCESS;
		}

		@Override
		public MoveResult movePlayCard(int seat, int slot, Card card, boolean meldStuk) {
			if (seat == this.seat) shown.add(card.toString());
			return MoveResult.SUCCESS;
		}

		// Kraken's prompts: no double, and a meld of all it holds.
		@Override public void startDouble() { delegate.acceptDouble(false); }
		/**
		 * Melds whenever asked, and passes on the stuk value that came with the prompt.
		 */
		@Override public void startAcceptHandMeld(int meld, Card card, boolean stuk) { delegate.acceptHandMeld(true, stuk); }

		// Prompts of other variants and plain display: nothing to do.
		@Override public void startAcceptTrump() { }
		@Override public MoveResult moveAcceptTrump(int seat, boolean accept, Suit suit) { return MoveResult.SUCCESS; }
		@Override public MoveResult moveAcceptDouble(int seat, boolean accept) { return MoveResult.SUCCESS; }
		@Override
		public MoveResult moveAcceptHandMeld(int seat, int roem, boolean meld, boolean stuk) {
			// This is the record the seat-one meld test looks for.
			if (seat == this.seat) shown.add("M" + roem);
			return MoveResult.SUCCESS;
		}
		@Override public void clearActivePlayer() { }
		@Override public void animateRoemResolve(int player, int roem, Card lastCard, int stukPlayer) { }
		@Override public void setPlayerName(int seat, PlayerInfo player) { }
		@Override public void setTableCard(int seat, Card card) { }
		@Override public void setCardCount(int seat, int cardCount) { }
		@Override public void setPlayerCards(Cards playerCards) { }
		@Override public void trickEnded(int winner, int meld) { }
		@Override public void showRoem(int seat, int roem) { }
		@Override public void setTrump(int seat, Suit trumpSuit, TrumpLevel trumpLevel) { }
		@Override public void showStartingPlayer(int startingPlayer) { }
		@Override public void showActivePlayer(int seat, boolean animate) { }
		@Override public void dispose() { }
	}
}
