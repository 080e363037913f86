/*
 * Game phases; each KlaverjasRules move check requires its own matching phase.
 */
package org.fenrenex.games.card.klaverjas;

public enum KlaverjasState {
	ACCEPT_TRUMP, SELECT_TRUMP, ACCEPT_DOUBLE, ACCEPT_HAND_MELD, PLAY
}
