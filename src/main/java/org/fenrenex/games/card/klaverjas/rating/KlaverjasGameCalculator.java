/*
 * Converts a finished model into a single-game result by building a KlaverjasGameResult from it.
 */
package org.fenrenex.games.card.klaverjas.rating;

import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.ResultCalculator;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;

public class KlaverjasGameCalculator implements ResultCalculator<KlaverjasModel>{

	@Override
	public ContestResult calculateResult(KlaverjasModel model) {
		return new KlaverjasGameResult(model);
	}

}
