package org.fenrenex.android.card;

import org.fenrenex.android.sprite.PaintableSprite;
import org.fenrenex.card.Card;

/** A card at the deck's card size: its face, or its back when the card is null. */
public class CardSprite extends PaintableSprite {

   private final Deck deck;

   private Card card;

   public CardSprite(Deck deck, Card card) {
      super(deck.getPaintable(card));
      this.deck = deck;
      this.card = card;
   }

   /** The card, or null for a back. */
   public Card getCard() {
      return card;
   }

   public void setCard(Card card) {
      this.card = card;
      setPaintable(deck.getPaintable(card));
   }

   @Override
   public int getWidth() {
      return deck.getCardWidth();
   }

   @Override
   public int getHeight() {
      return deck.getCardHeight();
   }
}
