package org.fenrenex.game.model;

import java.io.Serializable;

import org.fenrenex.game.option.GameOptions;

/**
 * The whole state of a match, as the game, the robots and the viewers share it.
 */
public interface GameModel extends Serializable {
	PublicModel getPublicModel();

	GameOptions getGameOptions();

	/** The seat whose move it is. */
	int getCurrentPlayer();
}
