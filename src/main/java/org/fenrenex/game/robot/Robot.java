package org.fenrenex.game.robot;

import org.fenrenex.game.move.Move;
import org.fenrenex.game.viewer.Viewer;

/**
 * A computer player: it decides its seat's move from the model.
 */
public interface Robot extends Viewer {
	Move getMove();
}
