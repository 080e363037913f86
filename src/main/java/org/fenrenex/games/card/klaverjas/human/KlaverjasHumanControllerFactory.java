/*
 * Builds a human Klaverjas controller for each context; that controller's constructor subscribes
 * to game and lifecycle events and syncs the viewer with the model.
 */
package org.fenrenex.games.card.klaverjas.human;

import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.client.ControllerFactory;

public class KlaverjasHumanControllerFactory implements ControllerFactory {

	@Override
	public Controller createController(final ControllerContext context) {
		return new KlaverjasHumanController(context);
	}

}
