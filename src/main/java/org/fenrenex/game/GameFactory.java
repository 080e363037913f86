package org.fenrenex.game;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ResultCalculator;

/**
 * Makes a game's model, the game on it and the result calculators of its stages.
 */
public interface GameFactory<G, M> {
	G createGame(M model);

	M createModel(GameOptions options);

	/** The calculator for the result of the given stage, or null when that stage has none. */
	ResultCalculator<M> createResultCalculator(Stage stage);
}
