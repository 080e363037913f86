package org.fenrenex.game.move;

import java.util.List;

/**
 * Writes a list of moves as text and reads it back.
 */
public interface MoveListSerializer {
	String movesToString(List<PlayerMove> moves);

	List<PlayerMove> movesFromString(String text);
}
