package org.fenrenex.game;

import java.io.Serializable;

/**
 * Who sits in a seat, as the other seats see it.
 */
public class PlayerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	public PlayerInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
