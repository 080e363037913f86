package org.fenrenex.games.card.klaverjas;

import org.fenrenex.game.option.GameOptions;

/**
 * Options of a Klaverjas match; the variant is always a KlaverjasVariant.
 */
public class KlaverjasOptions extends GameOptions {

	private static final long serialVersionUID = 1L;

	public KlaverjasOptions() {
	}

	@Override
	public KlaverjasVariant getVariant() {
		return (KlaverjasVariant) super.getVariant();
	}

	/**
	 * Outside the Utrechts variants a suit is offered first, and it may be passed.
	 */
	public boolean isWithPass() {
		return !getVariant().isUtrechts();
	}
}
