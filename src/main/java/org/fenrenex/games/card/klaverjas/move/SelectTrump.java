/*
 * Immutable move naming the trump suit that one seat chooses. The controller submits it only after
 * the rules accept the suit, and handle forwards the seat and suit to the handler.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.card.Suit;
import org.fenrenex.collection.Immutable;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

@Immutable
public class SelectTrump implements Move {

	private static final long serialVersionUID = 1L;

	/**
	 * Trump chosen by the player
	 */
	private Suit trump;

	public SelectTrump(final Suit trump) {
		this.trump = trump;
	}
	
	/** Convenience constructor for serialization */
	public SelectTrump() {
		
	}

	public Suit getTrump() {
		return trump;
	}
		
	// =======================
	// MOVE BEHAVIOR 
	// Visitor pattern entry
	// =======================

	@Override
	public MoveResult handle(final int seat, final MoveHandler handler) {
		// The cast throws ClassCastException unless the handler is a KlaverjasMoveHandler.
		return ((KlaverjasMoveHandler) handler).moveSelectTrump(seat, trump);
	}

	// ==================
	// UTILITY FUNCTIONS
	// ==================
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SelectTrump[trump=");
		builder.append(trump);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null trump, as left by the no-arg constructor, hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((trump == null) ? 0 : trump.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SelectTrump other = (SelectTrump) obj;
		// Suits are compared by reference identity, and two null trumps are equal.
		if (trump != other.trump)
			return false;
		return true;
	}

}
