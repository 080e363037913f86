package org.fenrenex.game.option;

import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Offers the variants a player may choose and makes the options for a choice.
 */
public interface OptionManager {
	List<? extends GameVariant> getVariants();

	GameVariant getDefaultVariant();

	GameOptions createOptions(GameVariant variant);
}
