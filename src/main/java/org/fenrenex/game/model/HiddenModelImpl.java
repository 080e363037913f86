package org.fenrenex.game.model;

import java.io.Serializable;
import java.util.Random;

/**
 * The state no seat may see, with the game's random generator.
 */
public class HiddenModelImpl implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Random randomGenerator = new Random();

	public Random getRandomGenerator() {
		return randomGenerator;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
