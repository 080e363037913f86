package org.fenrenex.game;

/**
 * A variant of a game, as offered by the option manager and rated apart.
 */
public interface GameVariant {
	long getVariantId();

	int getSeatCount();
}
