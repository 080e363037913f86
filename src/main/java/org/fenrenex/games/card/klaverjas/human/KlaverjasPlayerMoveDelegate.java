/*
 * Callbacks the viewer invokes when the local user acts; the controller's implementation submits
 * each choice as a move, and each boolean result reports whether a move was submitted.
 */
package org.fenrenex.games.card.klaverjas.human;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;

public interface KlaverjasPlayerMoveDelegate {

	/**
	 * Play the card card in slot 
	 */
	boolean playCard(final int slot, final Card card, boolean meldStuk);

	boolean acceptDouble(final boolean accept);
	
	boolean acceptTrump(final boolean accept);

	boolean selectTrump(final Suit trump);
	
	void acceptHandMeld(boolean meld, boolean stuk);
	
	void resumePlay();
	
	void continueGame();
	
}
