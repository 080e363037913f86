package org.fenrenex.game.move;

import java.io.Serializable;

/**
 * A move of one seat. It dispatches itself to a handler: the rules check it, the game applies it,
 * a viewer shows it.
 */
public interface Move extends Serializable {
	MoveResult handle(int seat, MoveHandler handler);
}
