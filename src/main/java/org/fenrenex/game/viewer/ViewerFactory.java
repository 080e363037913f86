package org.fenrenex.game.viewer;

import org.fenrenex.game.PlayerInfo;

/**
 * Makes the viewer, a robot, for a seat.
 */
public interface ViewerFactory<M> {
	Viewer createViewer(M model, int seat, PlayerInfo playerInfo);
}
