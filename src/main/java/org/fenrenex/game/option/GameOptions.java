package org.fenrenex.game.option;

import java.io.Serializable;
import java.util.HashMap;

import org.fenrenex.game.GameVariant;

/**
 * The options a match is played with: its variant and extra values by key.
 */
public class GameOptions implements Serializable {
	private static final long serialVersionUID = 1L;

	private GameVariant variant;

	private final HashMap<String, Object> extras = new HashMap<String, Object>();

	public GameVariant getVariant() {
		return variant;
	}

	public void setVariant(GameVariant variant) {
		this.variant = variant;
	}

	public Object getExtra(String key) {
		return extras.get(key);
	}

	public void setExtra(String key, Object value) {
		extras.put(key, value);
	}
}
