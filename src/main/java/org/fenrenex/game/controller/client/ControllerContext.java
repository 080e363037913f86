package org.fenrenex.game.controller.client;

import org.fenrenex.event.Subscription;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.lifecycle.GameAdapter;
import org.fenrenex.game.lifecycle.LifecycleListener;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.viewer.Viewer;

/**
 * A controller's link to the running game, for one seat.
 */
public interface ControllerContext {
	Object getModel();

	int getSeat();

	Viewer getViewer();

	/** Who sits in a seat; null for an empty one. */
	PlayerInfo getPlayer(int seat);

	int getSeatCount();

	Subscription subscribeGameListener(GameAdapter listener);

	Subscription subscribeLifecycleListener(LifecycleListener listener);

	/** True while it is this seat's turn. */
	boolean isMoveAllowed();

	void submitMove(Move move);

	void resumePlay();

	void continueGame();

	void dispose();
}
