/*
 * Holds per-team state that players cannot see: card points taken in the current game and tricks
 * won. Both arrays are indexed by team 0 or 1, which the game derives as seat % 2. toString
 * includes the parent's state.
 */
package org.fenrenex.games.card.klaverjas;

import java.io.Serializable;
import java.util.Arrays;

import org.fenrenex.game.model.HiddenModelImpl;

/**
 * Hidden information in Klaverjas.
 *
 */
public class KlaverjasHiddenModel extends HiddenModelImpl implements Serializable {

	private static final long serialVersionUID = -7197899677944281661L;

	/**
	 * Points of each team in the current game
	 */
	private final int[] pointsInGame = new int[2];

	/**
	 * A zero count for one team is how scoring detects pit or a trump team that took no trick.
	 */
	private final int[] trickCount = new int[2];

	public void setPointsInGame(int teamId, int pointsInHand) {
		this.pointsInGame[teamId] = pointsInHand;
	}

	public int getPointsInGame(int teamId) {
		return pointsInGame[teamId];
	}

	public int getTrickCount(int teamId) {
		return trickCount[teamId];
	}

	public void setTrickCount(int teamId, int count) {
		trickCount[teamId] = count;
	}
 
	@Override
	public String toString() {
		return "KlaverjasHiddenModel[super=" + super.toString() + ", pointsInGame="
				+ Arrays.toString(pointsInGame) + ", trickCount=" + Arrays.toString(trickCount)
				+ "]";
	}

}
