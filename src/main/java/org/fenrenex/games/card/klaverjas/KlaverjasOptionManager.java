package org.fenrenex.games.card.klaverjas;

import java.util.Arrays;

import org.fenrenex.game.option.VariantOptionManager;

/**
 * Offers all Klaverjas variants, with AMSTERDAMS_UTRECHTS as the default.
 */
public class KlaverjasOptionManager extends VariantOptionManager<KlaverjasVariant> {

	public KlaverjasOptionManager() {
		super(KlaverjasOptions.class, Arrays.asList(KlaverjasVariant.values()), KlaverjasVariant.AMSTERDAMS_UTRECHTS);
	}
}
