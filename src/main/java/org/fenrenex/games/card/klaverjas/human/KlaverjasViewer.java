package org.fenrenex.games.card.klaverjas.human;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.viewer.CurrentPlayerAware;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.move.KlaverjasMoveHandler;

/**
 * Also a KlaverjasMoveHandler, so executed moves can be replayed on the viewer as animations.
 */
public interface KlaverjasViewer extends Viewer, CurrentPlayerAware, KlaverjasMoveHandler {

	void setMoveDelegate(KlaverjasPlayerMoveDelegate moveDelegate);
	
	void clearActivePlayer();

	/**
	 * Animate the start of the playing phase: select trump, etc.
	 */
	void startSelectTrump();

	/**
	 * Animate the start of the trump accept phase.
	 */
	void startAcceptTrump();

	/** Start the animation for the double phase */
	void startDouble();

	/** Start the animation for the play card phase */
	void startPlayCard();

	/** Animate the resoluton of an opportunity to meld */
	void animateRoemResolve(int player, int roem, Card lastCard, int stukPlayer);

	/** Animate the resolution of a handMeld */
	void startAcceptHandMeld(int meld, Card card, boolean stuk); 
	
	/**
	 * Called by the controller's PlayerManager whenever the player in a seat changes.
	 */
	void setPlayerName(final int seat, final PlayerInfo player);

	/** Set the top card of the trick that is currently being played */
	void setTableCard(final int seat, final Card card);
	
	/** Set the number of cards that a player has */
	void setCardCount(int seat, int cardCount);
	
	/**
	 * Shows the player cards. This is a view only function.
	 */
	void	setPlayerCards(Cards playerCards);

	/**
	 * End the trick animation, potentially by changing score etc.
	 */
	void trickEnded(int winner, int meld);

	/**
	 * End the game.
	 */
	void gameEnded(final boolean restored);

	/**
	 * Show a new amount of roem for a player
	 * 
	 * @param roem the roem to show
	 */
	void showRoem(int seat, int roem);

	/** 
	 * Set a trump that has been played. This can be for a few interactions below, so it might have a player
	 * from the past. 
	 * @param trumpSuit current trump suit
	 */
	void setTrump(int seat, Suit trumpSuit, TrumpLevel trumpLevel);
	
	/**
	 * Suspend the UI, showing a continue 
	 */
	void suspended();

	/**
	 * Start playing a game, show which seat started.
	 */
	void showStartingPlayer(int startingPlayer);
	
}
