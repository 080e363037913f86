package org.fenrenex.game.viewer;

/**
 * A viewer that marks the seat to move.
 */
public interface CurrentPlayerAware {
	void showActivePlayer(int seat, boolean animate);
}
