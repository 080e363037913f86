/*
 * Builds Klaverjas games and their models. A model joins one hidden model, a public model made
 * from the options and one private model per seat, numbered 0 to SEAT_COUNT - 1. Result
 * calculators exist for the GAME and MATCH stages.
 */
package org.fenrenex.games.card.klaverjas;

import org.fenrenex.game.GameFactory;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ResultCalculator;
import org.fenrenex.games.card.klaverjas.rating.KlaverjasGameCalculator;
import org.fenrenex.games.card.klaverjas.rating.KlaverjasMatchCalculator;

public class KlaverjasGameFactory implements GameFactory<KlaverjasGame, KlaverjasModel> {

	@Override
	public KlaverjasGame createGame(KlaverjasModel model) {
		return new KlaverjasGame(model);
	}

	@Override
	public KlaverjasModel createModel(GameOptions gameOptions) {
		// The options must be KlaverjasOptions, or the cast throws.
		KlaverjasHiddenModel hiddenModel = new KlaverjasHiddenModel();
		KlaverjasPublicModel publicModel = new KlaverjasPublicModel((KlaverjasOptions) gameOptions);
		KlaverjasPrivateModel[] privateModels = new KlaverjasPrivateModel[KlaverjasRules.SEAT_COUNT];
		for(int i=0;i<KlaverjasRules.SEAT_COUNT;i++) {
			privateModels[i] = new KlaverjasPrivateModel(i);
		}
		return new KlaverjasModel(hiddenModel, publicModel, privateModels);
	}

	@Override
	public ResultCalculator<KlaverjasModel> createResultCalculator(Stage stage) {
		switch (stage) {
		case GAME:
			return new KlaverjasGameCalculator();
		case MATCH:
			return new KlaverjasMatchCalculator();
		// Callers get null for every stage other than GAME and MATCH.
		default:
			// There is no calculator for the other stages
			return null;
		}
	}

}
