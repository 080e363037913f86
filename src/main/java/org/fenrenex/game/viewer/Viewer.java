package org.fenrenex.game.viewer;

/**
 * Shows the game to one seat; robots are viewers that also decide.
 */
public interface Viewer {
	void dispose();
}
