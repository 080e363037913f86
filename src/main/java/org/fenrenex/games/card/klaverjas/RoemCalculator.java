/*
 * Scores roem for a set of cards. calculateRoem adds four-of-a-kind bonuses found in a 32-bit card
 * mask and run bonuses from the cards sorted and reversed, recording the single highest meld as it
 * goes. Each calculateRoem call resets that record, so getHighestMeldValue and getHighestMeldCard
 * must be read after it and before the next call. calculateTotalRoem adds 20 more when
 * containsStuk finds both king and queen of trump.
 */
package org.fenrenex.games.card.klaverjas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Face;
import org.fenrenex.card.SimpleCardComparator;
import org.fenrenex.card.Suit;

/**
 * A calculator for klaverjas roem, optionally using the Kraken rules.
 * 
 * Exposes:
 * 
 * <ul>
 * <li>Calculation of roem
 * <li>Highest meld card
 * <li>Highest meld value
 * <li>Detection of stuk
 * </ul>
 */
public class RoemCalculator {

	private final boolean kraken;

	/**
	 * Best meld seen by the last calculateRoem call; a value of -1 with a null face and suit means
	 * no meld was found.
	 */
	private Face highestMeldFace;

	private Suit highestMeldSuit;

	private int highestMeldValue;

	public RoemCalculator(boolean kraken) {
		this.kraken = kraken;
	}

	public boolean containsStuk(List<Card> trickCards, Suit trump) {
		boolean queen = false;
		boolean king = false;
		for (int i = 0, n = trickCards.size(); i < n; i++) {
			Card card = trickCards.get(i);
			if (card.getSuit() == trump) {
				Face face = card.getFace();
				if (face == Face.QUEEN)
					queen = true;
				else if (face == Face.KING)
					king = true;
			}
		}
		return queen && king;
	}

	public int calculateRoem(List<Card> trickCards) {
		highestMeldSuit = null;
		highestMeldFace = null;
		highestMeldValue = -1;

		int meld = 0;

		int n = trickCards.size();
		int bits = 0;
		for (int i = 0; i < n; i++) {
			Card card = trickCards.get(i);
			// Same eight-per-suit bit layout as KlaverjasRules.cardIndex, so bits index, index+8,
			// index+16 and index+24 hold one face in each of the four suits.
			bits |= 1 << (card.getSuit().ordinal() * 8 + (card.getFace().ordinal() - Face.SEVEN.ordinal()));
		}

		// Kraken counts four of a kind only from TEN upward; otherwise every face from SEVEN
		// counts.
		for (Face face : EnumSet.range(kraken ? Face.TEN : Face.SEVEN, Face.ACE)) {
			int index = face.ordinal() - Face.SEVEN.ordinal();
			if ((bits & (1 << index)) != 0) {
				if ((bits & (1 << (index + 8))) != 0) {
					if ((bits & (1 << (index + 16))) != 0) {
						if ((bits & (1 << (index + 24))) != 0) {
							// four of a kind: 100, or 200 for four jacks in Kraken
							if (kraken && face == Face.JACK) {
								meld += 200;
								highestMeldCard(200, Suit.SPADES, face);
							} else {
								meld += 100;
								highestMeldCard(100, Suit.SPADES, face);
							}
						}
					}
				}
			}
		}

		List<Card> cards = new ArrayList<Card>(trickCards);
		// The scan below treats a card as extending a run when it has the previous card's suit and
		// its predecessor face is the previous face, so it depends on this ordering keeping each
		// suit's cards together.
		Collections.sort(cards, new SimpleCardComparator());
		Collections.reverse(cards);
		int count = 0;
		Suit previousSuit = null;
		Face previousFace = null;

		for (int i = 0; i < n; i++) {
			Card card = cards.get(i);
			Suit suit = card.getSuit();
			Face face = card.getFace();
			if (suit == previousSuit) {
				if (face.getPredecessor() == previousFace) {
					count++;
					previousFace = face;
					continue; // series goes on
				} else {
					// series has ended
					int value = getSerieMeld(count);
					// When a run breaks, the length reached so far is scored and the card just
					// before this one is offered as the run's meld card.
					highestMeldCard(value, cards.get(i - 1));
					meld += value;
					count = 1;
					previousFace = face;
				}
			} else {
				// suit has changed
				int value = getSerieMeld(count);
				// For the first card count is still 0 and there is no earlier card, so nothing is
				// recorded.
				if (i > 0)
					highestMeldCard(value, cards.get(i - 1));
				meld += value; // pending roem
				count = 1;
				previousSuit = suit;
				previousFace = face;
			}
		}

		// add pending roem
		int value = getSerieMeld(count);
		if (n > 0)
			highestMeldCard(value, cards.get(n - 1));
		meld += value;
		return meld;
	}

	public int calculateTotalRoem(List<Card> trickCards, Suit trump) {
		int roem = calculateRoem(trickCards);
		if (containsStuk(trickCards, trump)) {
			// stuk bonus
			roem += 20;
		}
		return roem;
	}

	private void highestMeldCard(int value, Card card) {
		highestMeldCard(value, card.getSuit(), card.getFace());
	}

	/**
	 * Only positive values are recorded. A tie on value keeps the higher face ordinal, and on an
	 * equal face the lower suit ordinal; highestMeldFace is read only on a tie, after an earlier
	 * positive value has set it.
	 */
	private void highestMeldCard(int meldValue, Suit meldSuit, Face meldFace) {
		if (meldValue > 0) {
			boolean useMeld = false;
			if (meldValue > highestMeldValue) {
				useMeld = true;
			} else if (meldValue == highestMeldValue) {
				// overwrite only if face is higher, or on equal face if the suit
				// comes earlier in the suit order.
				if (meldFace.ordinal() > highestMeldFace.ordinal()) {
					useMeld = true;
				} else if (meldFace.ordinal() == highestMeldFace.ordinal()) {
					if (meldSuit.ordinal() < highestMeldSuit.ordinal())
						useMeld = true;
				}
			}

			if (useMeld) {
				highestMeldValue = meldValue;
				highestMeldFace = meldFace;
				highestMeldSuit = meldSuit;
			}
		}
	}

	/**
	 * Face and suit are null when the last calculateRoem found no meld, which getHighestMeldValue
	 * shows as -1.
	 */
	public Card getHighestMeldCard() {
		return new Card(highestMeldFace, highestMeldSuit);
	}

	public int getHighestMeldValue() {
		return highestMeldValue;
	}

	/**
	 * Lengths 5 to 7 share the 100 bonus, and any length outside the listed cases scores 0.
	 */
	private int getSerieMeld(int serieLength) {
		switch (serieLength) {
		case 0:
		case 1:
		case 2:
			return 0;
		case 3:
			return 20;
		case 4:
			return 50;
		case 5:
		case 6:
		case 7:
			return 100;
		case 8:
			return 120;
		}
		return 0;
	}
}
