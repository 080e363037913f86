package org.fenrenex.game.controller;

import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.viewer.Viewer;

/**
 * Controls one human seat: it shows the game on its viewer and submits the player's moves.
 */
public interface Controller {
	ControllerContext getControllerContext();

	Viewer getViewer();

	void dispose();
}
