/*
 * Immutable move answering whether a seat accepts a proposed trump suit. The suit travels with the
 * answer; the controller takes it from the model's acceptable trump when it submits the move.
 * handle forwards the seat, the flag and the suit to the handler.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.card.Suit;
import org.fenrenex.collection.Immutable;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

@Immutable
public class AcceptTrump  implements Move {

	private static final long serialVersionUID = 1L;

	private boolean accept;
	
	/**
	 * This can be null, for example after the no-arg constructor; hashCode maps null to 0.
	 */
	private Suit suit;

	public AcceptTrump(final boolean accept, final Suit suit) {
		this.accept = accept;
		this.suit = suit;
	}
	
	/**
	 * Leaves accept false and suit null until serialization fills them.
	 */
	public AcceptTrump() {
	}

	// ==========
	// ACCESSORS
	// ==========

	public boolean isAccept() {
		return accept;
	}

	public Suit getSuit() {
		return suit;
	}

	
	// =======================
	// MOVE BEHAVIOR 
	// Visitor pattern entry
	// =======================

	@Override
	public MoveResult handle(int seat, MoveHandler handler) {
		return ((KlaverjasMoveHandler) handler).moveAcceptTrump(seat, accept, suit);	
	}

	
	// ==================
	// UTILITY FUNCTIONS
	// ==================

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (accept ? 1231 : 1237);
		result = prime * result + ((suit == null) ? 0 : suit.hashCode());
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
		AcceptTrump other = (AcceptTrump) obj;
		if (accept != other.accept)
			return false;
		// Suits are compared by reference identity, and two null suits count as equal.
		if (suit != other.suit)
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AcceptTrump[accept=");
		builder.append(accept);
		builder.append(",suit=");
		builder.append(suit);
		builder.append("]");
		return builder.toString();
	}

}
