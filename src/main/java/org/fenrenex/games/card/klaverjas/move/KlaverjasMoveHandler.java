/*
 * Visitor for Klaverjas moves: each move type's handle casts the generic handler to this interface
 * and calls its own method with the acting seat. The Klaverjas viewer implements it to animate
 * executed moves.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.MoveHandler;
import org.fenrenex.game.move.MoveResult;

public interface KlaverjasMoveHandler extends MoveHandler {

	MoveResult moveSelectTrump(int seat, Suit trump);

	MoveResult moveAcceptTrump(int seat, boolean accept, Suit suit);

	MoveResult movePlayCard(int seat, int slot, Card card, boolean meldStuk);

	MoveResult moveAcceptDouble(int seat, boolean accept);

	MoveResult moveAcceptHandMeld(int seat, int roem, boolean meld, boolean stuk);

}
