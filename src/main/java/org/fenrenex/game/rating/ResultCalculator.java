package org.fenrenex.game.rating;

/**
 * Builds the result of the stage that just ended from the model.
 */
public interface ResultCalculator<M> {
	ContestResult calculateResult(M model);
}
