/*
 * Passes each seat the context has filled to setPlayer during construction; empty seats are
 * skipped, so setPlayer never receives null from here.
 */
package org.fenrenex.game.controller.client;

import org.fenrenex.game.PlayerInfo;

/**
 * Tells its owner who sits in each seat.
 */
public abstract class PlayerManager {

	public PlayerManager(ControllerContext context) {
		for (int seat = 0; seat < context.getSeatCount(); seat++) {
			if (context.getPlayer(seat) != null) {
				// This runs inside the superclass constructor, before a subclass's own field
				// initializers have run.
				setPlayer(seat, context.getPlayer(seat));
			}
		}
	}

	public abstract void setPlayer(int seat, PlayerInfo player);

	public void dispose() {
	}
}
