/*
 * Immutable move carrying one seat's yes-or-no answer to raising the doubling level. The move
 * holds no seat itself: handle receives the seat and forwards it with the flag to the handler's
 * double callback.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.collection.Immutable;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

@Immutable
public class AcceptDouble  implements Move {

	private static final long serialVersionUID = 1L;

	/** player wishes to raise the doubling level, yes or no */
	private boolean accept; 

	public AcceptDouble(final boolean accept) {
		this.accept = accept;
	}

	/** no-arg constructor for serialization */
	public AcceptDouble() {
	}

	// ==========
	// ACCESSORS
	// ==========

	public boolean isAccept() {
		return accept;
	}

	// ==================
	// UTILITY FUNCTION
	// ==================

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// These are the Boolean-style hash values, so true gives 31 * 1 + 1231 = 1262 and false
		// gives 31 * 1 + 1237 = 1268.
		result = prime * result + (accept ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals an AcceptDouble.
		if (getClass() != obj.getClass())
			return false;
		AcceptDouble other = (AcceptDouble) obj;
		return accept == other.accept;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AcceptDouble[accept=");
		builder.append(accept);
		builder.append("]");
		return builder.toString();
	}

	// =======================
	// MOVE BEHAVIOR 
	// Visitor pattern entry
	// =======================
	
	@Override
	public MoveResult handle(final int seat, final MoveHandler handler) {
		// The cast throws ClassCastException unless the handler is a KlaverjasMoveHandler, such as
		// the Klaverjas viewer.
		return ((KlaverjasMoveHandler) handler).moveAcceptDouble(seat, accept);
	}


}
