package org.fenrenex.game.lifecycle;

import org.fenrenex.game.move.PlayerMove;

/**
 * Hears the game events meant for one seat's controller.
 */
public class GameAdapter {
	/** This seat may move now. */
	public void moveAllowed() {
	}

	/** A move of any seat was executed, successfully or not. */
	public void moveExecuted(PlayerMove move) {
	}

	/** Play rests after a round until the seat resumes it. */
	public void playSuspended() {
	}
}
