package org.fenrenex.game;

import org.fenrenex.game.move.MoveHandler;

/**
 * Checks moves: a move handled by the rules answers whether it may be made.
 */
public interface Rules extends MoveHandler {
}
