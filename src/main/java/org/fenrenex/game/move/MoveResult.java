package org.fenrenex.game.move;

import java.io.Serializable;

/**
 * The result of a move: success, or a {@link MoveFailed} with its reason.
 */
public class MoveResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final MoveResult SUCCESS = new MoveResult();

	public boolean isSuccessful() {
		return true;
	}

	@Override
	public String toString() {
		return "success";
	}
}
