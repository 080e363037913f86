/*
 * Four rule families as plain constants, with no behaviour attached.
 */
package org.fenrenex.games.card.klaverjas;

public enum KlaverjasType {

	AMSTERDAMS, ROTTERDAMS, KRAKEN, SCHOPPEN_DUBBEL
}
