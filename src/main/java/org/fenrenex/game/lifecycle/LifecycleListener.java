package org.fenrenex.game.lifecycle;

/**
 * Hears each stage start and end.
 */
public interface LifecycleListener {
	void stageStarted(Stage stage);

	void stageEnded(Stage stage);
}
