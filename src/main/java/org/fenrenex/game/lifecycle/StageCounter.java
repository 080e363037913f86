package org.fenrenex.game.lifecycle;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Counts the started stages: the index of the current match, game in the match, round in the game
 * and move in the round, each from 0.
 */
public class StageCounter implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int[] counts = new int[Stage.values().length];

	public StageCounter() {
		Arrays.fill(counts, -1);
	}

	public void stageStarted(Stage stage) {
		counts[stage.ordinal()]++;
		for (int i = stage.ordinal() + 1; i < counts.length; i++) {
			counts[i] = -1;
		}
	}

	public int getMatch() {
		return counts[Stage.MATCH.ordinal()];
	}

	public int getGame() {
		return counts[Stage.GAME.ordinal()];
	}

	public int getRound() {
		return counts[Stage.ROUND.ordinal()];
	}
}
