package org.fenrenex.games.card.klaverjas;

import java.io.Serializable;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;

/**
 * The secret state of one seat: its hand and its hand meld.
 */
public class KlaverjasPrivateModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int seat;

	private final Cards cards = new Cards();

	/** Hand roem; 0 = none. */
	private int meld;

	/** Top card of the highest hand meld; null = none. */
	private Card meldCard;

	/** Holds trump king and queen that are not announced yet. */
	private boolean unmeldedStuk;

	public KlaverjasPrivateModel(int seat) {
		this.seat = seat;
	}

	public Cards getCards() {
		return cards;
	}

	public int getMeld() {
		return meld;
	}

	public void setMeld(int meld) {
		this.meld = meld;
	}

	public Card getMeldCard() {
		return meldCard;
	}

	public void setMeldCard(Card meldCard) {
		this.meldCard = meldCard;
	}

	public boolean isUnmeldedStuk() {
		return unmeldedStuk;
	}

	public void setUnmeldedStuk(boolean unmeldedStuk) {
		this.unmeldedStuk = unmeldedStuk;
	}

	@Override
	public String toString() {
		return "KlaverjasPrivateModel[seat=" + seat + ", cards=" + cards + ", meld=" + meld + ", meldCard="
				+ meldCard + ", unmeldedStuk=" + unmeldedStuk + "]";
	}
}
