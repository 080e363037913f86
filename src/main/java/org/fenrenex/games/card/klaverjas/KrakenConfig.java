/*
 * Configures the Kraken game: it passes its name, version, an id and three variant values to
 * KlaverjasConfig, and limits the option choice to the two Kraken variants.
 */
package org.fenrenex.games.card.klaverjas;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.option.VariantOptionManager;
import org.fenrenex.util.SoftwareVersion;

public class KrakenConfig extends KlaverjasConfig {

	public KrakenConfig(SoftwareVersion version) {
        super("kraken", version,
			8218770660810293248L,
			KlaverjasVariant.KRAKEN, KlaverjasVariant.KRAKEN, KlaverjasVariant.KRAKEN_DOUBLE_SPADES);
	}
	
	@Override
	public OptionManager createOptionManager() {
		List<KlaverjasVariant> variants = new ArrayList<>();
		variants.add(KlaverjasVariant.KRAKEN);
		variants.add(KlaverjasVariant.KRAKEN_DOUBLE_SPADES);
		// KRAKEN is the preselected variant, and KRAKEN_DOUBLE_SPADES is the only alternative
		// offered.
		return new VariantOptionManager<>(KlaverjasOptions.class, variants, KlaverjasVariant.KRAKEN);
	}
	
	@Override
	public boolean isDuplicateEnabled() {
		return true;
	}
}
