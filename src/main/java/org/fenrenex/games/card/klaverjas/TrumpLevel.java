/*
 * Escalating trump levels; getSuccessor steps up one level at a time and throws at SUPERKRAAK.
 */
package org.fenrenex.games.card.klaverjas;

public enum TrumpLevel {
	NORMAL, KRAAK, REKRAAK, SUPERKRAAK;

	public TrumpLevel getSuccessor() {
		if (this == SUPERKRAAK) {
			throw new RuntimeException("cannot go beyond superdouble");
		}
		return values()[ordinal() + 1];
	}
}
