/*
 * A result that always reports failure and carries a reason text, which toString shows after
 * "failed: ".
 */
package org.fenrenex.game.move;

/**
 * A rejected move.
 */
public class MoveFailed extends MoveResult {
	private static final long serialVersionUID = 1L;

	private final String reason;

	public MoveFailed(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public boolean isSuccessful() {
		return false;
	}

	@Override
	public String toString() {
		return "failed: " + reason;
	}
}
