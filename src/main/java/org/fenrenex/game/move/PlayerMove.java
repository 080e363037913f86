/*
 * Keeps a seat number, the move it made and that move's result in final fields. Success is not
 * stored here but taken from the result.
 */
package org.fenrenex.game.move;

import java.io.Serializable;

/**
 * A move with the seat that made it and its result.
 */
public class PlayerMove implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int seat;

	private final Move move;

	private final MoveResult result;

	public PlayerMove(int seat, Move move, MoveResult result) {
		this.seat = seat;
		this.move = move;
		this.result = result;
	}

	public int getSeat() {
		return seat;
	}

	public Move getMove() {
		return move;
	}

	public MoveResult getResult() {
		return result;
	}

	public boolean isSuccessful() {
		// A null result passed to the constructor makes this throw NullPointerException.
		return result.isSuccessful();
	}

	@Override
	public String toString() {
		return "seat " + seat + ": " + move + " (" + result + ")";
	}
}
