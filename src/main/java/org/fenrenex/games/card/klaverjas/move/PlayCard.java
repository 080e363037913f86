/*
 * Immutable move for playing one card from the hand. It carries the hand slot, the card, and a
 * flag that claims stuk with it. The controller submits it only while a move is allowed and the
 * rules accept the card for its seat. handle then forwards the seat, slot, card and flag to the
 * handler.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.card.Card;
import org.fenrenex.collection.Immutable;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

/**
 * Immutable move class that is played by a player after receiving cards.  
 */
@Immutable
public class PlayCard  implements Move {

	private static final long serialVersionUID = 1L;

	/**
	 * The card's position in the player's hand, as the viewer reports it. It takes part in equals
	 * and hashCode, so the same card played from two different slots gives two distinct moves.
	 */
	private int slot;
	
	private Card card;

	/** card is meld of opportunity */
	private boolean meldStuk;

	public PlayCard(final int slot, final Card card, final boolean meldStuk) {
		this.slot = slot;
		this.card = card;
		this.meldStuk = meldStuk;
	}
	
	/**
	 * Leaves slot 0, card null and meldStuk false until serialization fills them.
	 */
	public PlayCard() {
	}

	// ==========
	// ACCESSORS
	// ==========

	public int getSlot() {
		return slot;
	}
	
	public Card getCard() {
		return card;
	}
	
	public boolean meldStuk() {
		return meldStuk;
	}
	
	// =======================
	// MOVE BEHAVIOR 
	// Visitor pattern entry
	// =======================

	@Override
	public MoveResult handle(final int seat, final MoveHandler handler) {
		return ((KlaverjasMoveHandler) handler).movePlayCard(seat, slot, card, meldStuk);
	}
	
	// ==================
	// UTILITY FUNCTIONS
	// ==================

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PlayCard[slot=");
		builder.append(slot);
		builder.append(",card=");
		builder.append(card);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null card contributes 0 here, so the no-arg instance hashes from card 0, meldStuk 1237
		// and slot 0.
		result = prime * result + ((card == null) ? 0 : card.hashCode());
		result = prime * result + (meldStuk ? 1231 : 1237);
		result = prime * result + slot;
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
		PlayCard other = (PlayCard) obj;
		// Null-aware comparison: two moves whose cards are both null are equal if the flag and
		// slot match; otherwise Card.equals decides.
		if (card == null) {
			if (other.card != null)
				return false;
		} else if (!card.equals(other.card))
			return false;
		if (meldStuk != other.meldStuk)
			return false;
		if (slot != other.slot)
			return false;
		return true;
	}

	
	
}
