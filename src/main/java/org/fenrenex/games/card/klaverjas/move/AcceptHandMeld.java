/*
 * Immutable move holding one seat's answer to a hand meld: the roem value at stake, whether the
 * player melds, and whether they claim stuk. The controller fills roem from the model's meld for
 * its own seat. handle passes the seat and all three values to the handler.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.collection.Immutable;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

@Immutable
public class AcceptHandMeld implements Move {

	private static final long serialVersionUID = 1L;

	/**
	 * Amount of roem that can be obtained with this meld. 
	 */
	private int roem;

	/**
	 * user wants to meld
	 */
	private boolean meld;

	/** 
	 * user wants to stuk
	 */
	private boolean stuk;

	/**
	 * The roem value is stored as given; it is neither checked nor recomputed here.
	 */
	public AcceptHandMeld(final int roem, final boolean meld, final boolean stuk) {
		this.roem = roem;
		this.meld = meld;
		this.stuk = stuk;
	}
	
	/** Convenience constructor for serialization */
	public AcceptHandMeld() {
		
	}

	public int getRoem() {
		return roem;
	}

	public boolean isMeld() {
		return meld;
	}

	public boolean isStuk() {
		return stuk;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (meld ? 1231 : 1237);
		// Worked hash for roem 20, meld true, stuk false: 31 * 1 + 1231 = 1262, then 31 * 1262 +
		// 20 = 39142, then 31 * 39142 + 1237 = 1214639.
		result = prime * result + roem;
		result = prime * result + (stuk ? 1231 : 1237);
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
		AcceptHandMeld other = (AcceptHandMeld) obj;
		// All three fields must match, so the same meld choice with a different roem value is a
		// different move.
		if (meld != other.meld)
			return false;
		if (roem != other.roem)
			return false;
		if (stuk != other.stuk)
			return false;
		return true;
	}

	// =======================
	// MOVE BEHAVIOR 
	// Visitor pattern entry
	// =======================
	
	@Override
	public MoveResult handle(final int seat, final MoveHandler handler) {
		// The cast throws ClassCastException unless the handler is a KlaverjasMoveHandler.
		return ((KlaverjasMoveHandler) handler).moveAcceptHandMeld(seat, roem, meld, stuk);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AcceptHandMeld[roem=");
		builder.append(roem);
		builder.append(", meld=");
		builder.append(meld);
		builder.append(", stuk=");
		builder.append(stuk);
		builder.append("]");
		return builder.toString();
	}
	
	
}
