package org.fenrenex.game.move;

/**
 * Marker for the objects a move dispatches itself to.
 */
public interface MoveHandler {
}
