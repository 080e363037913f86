/*
 * Checks card and suit text conversion both ways for the whole 32-card deck, the ends of the face
 * order, Cards queries on a table with empty seats, and the order that SimpleCardComparator gives
 * once reversed.
 */
package org.fenrenex.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CardsTest {

	@Test
	public void cardTextRoundTripsForTheWholeDeck() {
		// Each of the 32 cards has a two-character text that converts back to an equal card.
		Cards deck = Cards.orderedSmallDeck();
		assertEquals(32, deck.size());
		for (Card card : deck) {
			String text = card.toString();
			assertEquals(2, text.length());
			assertEquals(card, Card.stringToCard(text));
		}
		assertEquals("AC", Card._AC.toString());
		assertEquals(Card._TS, Card.stringToCard("TS"));
		assertEquals(new Card(Face.TEN, Suit.SPADES), Card._TS);
	}

	@Test
	public void suitTextRoundTrips() {
		for (Suit suit : Suit.values()) {
			assertEquals(1, suit.toString().length());
			assertEquals(suit, Suit.stringToSuit(suit.toString()));
		}
	}

	@Test
	public void faceSuccessorAndPredecessorStopAtTheEnds() {
		assertNull(Face.ACE.getSuccessor());
		// The first face has no predecessor and the ace has no successor, so walking the faces
		// stops with null at both ends.
		assertNull(Face.values()[0].getPredecessor());
		assertEquals(Face.QUEEN, Face.KING.getPredecessor());
		assertEquals(Face.EIGHT, Face.SEVEN.getSuccessor());
	}

	@Test
	public void tableQueriesSkipEmptySeats() {
		// Null marks an empty seat. The suit and face queries skip it, and removing a card from
		// the query result leaves the table itself unchanged.
		Cards table = new Cards(Arrays.asList(Card._JH, null, Card._7H, null));
		Cards hearts = table.getCardsOfSuit(Suit.HEARTS);
		assertEquals(Arrays.asList(Card._JH, Card._7H), hearts);
		assertTrue(table.containsFace(Face.SEVEN));
		assertFalse(table.containsFace(Face.ACE));
		hearts.remove(Card._JH);
		assertEquals(Card._JH, table.get(0));
	}

	@Test
	public void simpleComparatorReversedGivesAscendingRunsPerSuit() {
		List<Card> cards = Arrays.asList(Card._9S, Card._KH, Card._7S, Card._QH, Card._8S);
		Collections.sort(cards, new SimpleCardComparator());
		Collections.reverse(cards);
		// Only neighbours of the same suit are checked. Each must be one face higher than the card
		// before it, so the spades here come out as 7S, 8S, 9S.
		for (int i = 1; i < cards.size(); i++) {
			if (cards.get(i).getSuit() == cards.get(i - 1).getSuit())
				assertEquals(cards.get(i - 1).getFace(), cards.get(i).getFace().getPredecessor());
		}
	}
}
