package org.fenrenex.game.controller.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.fenrenex.game.option.GameOptions;
import org.fenrenex.games.card.klaverjas.KlaverjasConfig;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.junit.Test;

public class LocalGameTest {

	@Test
	public void robotsPlayAMatchInEveryVariant() {
		KlaverjasConfig config = new KlaverjasConfig(null);
		for (KlaverjasVariant variant : KlaverjasVariant.values()) {
			long t = System.currentTimeMillis();
			GameOptions options = config.createOptionManager().createOptions(variant);
			LocalGame match = new LocalGame(config, options, Runnable::run);
			for (int seat = 0; seat < 4; seat++) {
				match.seatRobot(seat, null);
			}
			match.start();
			assertTrue(match.isMatchEnded());
			KlaverjasPublicModel pm = ((KlaverjasModel) match.getModel()).getPublicModel();
			System.out.println(variant + " games " + (pm.getStageCounter().getGame() + 1) + " " + pm.getTeamMatchTotal(0) + "-" + pm.getTeamMatchTotal(1) + " " + (System.currentTimeMillis() - t) + "ms");
		}
	}
}
