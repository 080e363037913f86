/*
 * Models a card as a face and a suit, and keeps one shared instance for each pair in a table that
 * is filled when the class loads. getCard, the named constants and stringToCard all hand out those
 * shared instances. Equality and hashing use only face and suit, so a card made with the
 * constructor still equals its shared twin.
 */
package org.fenrenex.card;

import java.io.Serializable;

/**
 * A playing card: a face and a suit. Equal by face and suit; the text form is two characters,
 * face then suit, e.g. "AC" or "TS".
 */
public class Card implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One slot for every face of every suit, 13 × 4 = 52, laid out suit by suit.
	 */
	private static final Card[] ALL = new Card[Face.values().length * Suit.values().length];

	static {
		for (Suit suit : Suit.values()) {
			for (Face face : Face.values()) {
				// The slot is the suit ordinal times 13 plus the face ordinal, so the seven of
				// hearts goes to 1 × 13 + 5 = 18.
				ALL[suit.ordinal() * Face.values().length + face.ordinal()] = new Card(face, suit);
			}
		}
	}

	/**
	 * These constants must come after the static block, because static initialisers run in text
	 * order; placed earlier, getCard would read an empty slot and give null.
	 */
	public static final Card _7S = getCard(Face.SEVEN, Suit.SPADES);
	public static final Card _8S = getCard(Face.EIGHT, Suit.SPADES);
	public static final Card _9S = getCard(Face.NINE, Suit.SPADES);
	public static final Card _TS = getCard(Face.TEN, Suit.SPADES);
	public static final Card _JS = getCard(Face.JACK, Suit.SPADES);
	public static final Card _QS = getCard(Face.QUEEN, Suit.SPADES);
	public static final Card _KS = getCard(Face.KING, Suit.SPADES);
	public static final Card _AS = getCard(Face.ACE, Suit.SPADES);

	public static final Card _7H = getCard(Face.SEVEN, Suit.HEARTS);
	public static final Card _8H = getCard(Face.EIGHT, Suit.HEARTS);
	public static final Card _9H = getCard(Face.NINE, Suit.HEARTS);
	public static final Card _TH = getCard(Face.TEN, Suit.HEARTS);
	public static final Card _JH = getCard(Face.JACK, Suit.HEARTS);
	public static final Card _QH = getCard(Face.QUEEN, Suit.HEARTS);
	public static final Card _KH = getCard(Face.KING, Suit.HEARTS);
	public static final Card _AH = getCard(Face.ACE, Suit.HEARTS);

	public static final Card _7C = getCard(Face.SEVEN, Suit.CLUBS);
	public static final Card _8C = getCard(Face.EIGHT, Suit.CLUBS);
	public static final Card _9C = getCard(Face.NINE, Suit.CLUBS);
	public static final Card _TC = getCard(Face.TEN, Suit.CLUBS);
	public static final Card _JC = getCard(Face.JACK, Suit.CLUBS);
	public static final Card _QC = getCard(Face.QUEEN, Suit.CLUBS);
	public static final Card _KC = getCard(Face.KING, Suit.CLUBS);
	public static final Card _AC = getCard(Face.ACE, Suit.CLUBS);

	public static final Card _7D = getCard(Face.SEVEN, Suit.DIAMONDS);
	public static final Card _8D = getCard(Face.EIGHT, Suit.DIAMONDS);
	public static final Card _9D = getCard(Face.NINE, Suit.DIAMONDS);
	public static final Card _TD = getCard(Face.TEN, Suit.DIAMONDS);
	public static final Card _JD = getCard(Face.JACK, Suit.DIAMONDS);
	public static final Card _QD = getCard(Face.QUEEN, Suit.DIAMONDS);
	public static final Card _KD = getCard(Face.KING, Suit.DIAMONDS);
	public static final Card _AD = getCard(Face.ACE, Suit.DIAMONDS);

	private final Face face;

	private final Suit suit;

	public Card(Face face, Suit suit) {
		this.face = face;
		this.suit = suit;
	}

	/** The shared instance for this face and suit. */
	public static Card getCard(Face face, Suit suit) {
		// This uses the same index as the static block and never builds a card, so each call for a
		// pair returns the same object.
		return ALL[suit.ordinal() * Face.values().length + face.ordinal()];
	}

	/** Reads the two-character text written by toString. */
	public static Card stringToCard(String s) {
		// Only the length is checked here; charToFace and charToSuit throw
		// IllegalArgumentException for an unknown character, as in "XS".
		if (s.length() != 2)
			throw new IllegalArgumentException("no card: " + s);
		return getCard(Face.charToFace(s.charAt(0)), Suit.charToSuit(s.charAt(1)));
	}

	public Face getFace() {
		return face;
	}

	public Suit getSuit() {
		return suit;
	}

	/** Special cards (such as jokers) have no regular face and suit; these cards never are. */
	public boolean isSpecial() {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Card))
			return false;
		Card other = (Card) o;
		return face == other.face && suit == other.suit;
	}

	@Override
	public int hashCode() {
		// 16 is more than the 13 faces, so no two cards share a code; the ace of clubs gives 2 ×
		// 16 + 12 = 44.
		return suit.ordinal() * 16 + face.ordinal();
	}

	@Override
	public String toString() {
		// The leading empty string makes + join the two chars as text instead of adding their char
		// codes.
		return "" + face.getLetter() + suit.getLetter();
	}
}
