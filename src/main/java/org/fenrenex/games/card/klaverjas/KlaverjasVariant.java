/*
 * Playable variants, each with its own variant id and predicates that group them into the
 * Rotterdams, Amsterdams, Kraken, double-spades and Utrechts families; canPlayCard branches on
 * isRotterdams.
 */
package org.fenrenex.games.card.klaverjas;

import org.fenrenex.game.GameVariant;
import org.fenrenex.util.Version;

@Version(256)
public enum KlaverjasVariant implements GameVariant {

	AMSTERDAMS_UTRECHTS, AMSTERDAMS_NON_UTRECHTS, ROTTERDAMS_UTRECHTS, ROTTERDAMS_NON_UTRECHTS, KRAKEN, KRAKEN_DOUBLE_SPADES;

	@Override
	public long getVariantId() {
		// The ordinal is shifted 16 bits and added to a fixed base, so the ids differ only above
		// bit 15; KRAKEN, ordinal 4, adds 262144.
		return 8218770656515325952L + (ordinal() << 16);
	}
	
	public boolean isRotterdams() {
		return this == ROTTERDAMS_UTRECHTS || this == ROTTERDAMS_NON_UTRECHTS;
	}

	public boolean isAmsterdams() {
		return this == AMSTERDAMS_UTRECHTS || this == AMSTERDAMS_NON_UTRECHTS;
	}
	
	public boolean isKraken() {
		return this == KRAKEN || this == KRAKEN_DOUBLE_SPADES;
	}

	public boolean isDoubleSpades() {
		return this == KRAKEN_DOUBLE_SPADES;
	}

	public boolean isUtrechts() {
		return this == AMSTERDAMS_UTRECHTS || this == ROTTERDAMS_UTRECHTS || this == KRAKEN || this == KRAKEN_DOUBLE_SPADES;
	}

	@Override
	public int getSeatCount() {
		return KlaverjasRules.SEAT_COUNT;
	}
}
