package org.fenrenex.android.card;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.paintable.Paintable;
import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;

/** The card size and the card pictures, drawn with a Canvas: plain faces with name and suit icon, blue backs. */
public class Deck {

   private final Paintable[] suitIcons;

   private final Paintable back = new BackPaintable();

   private int cardWidth = 60;

   private int cardHeight = 90;

   /** suitIcons indexed by Suit ordinal. */
   public Deck(Paintable[] suitIcons) {
      this.suitIcons = suitIcons;
   }

   /**
    * Sets the largest card of 2:3 proportions that fits maxWidth x maxHeight. The table is about
    * 4 maxWidth wide; at 8/9 of maxWidth a row of eight cards there shows more than half of each
    * card, so a touch on a card's centre hits that card.
    */
   public void setMaxSize(GamePreferences preferences, int maxWidth, int maxHeight) {
      cardWidth = Math.max(1, Math.min(maxWidth * 8 / 9, maxHeight * 2 / 3));
      cardHeight = cardWidth * 3 / 2;
   }

   /** The space a card takes on the table: the card's width. */
   public int getWidth() {
      return cardWidth;
   }

   /** The space a card takes on the table: the card's height. */
   public int getHeight() {
      return cardHeight;
   }

   public int getCardWidth() {
      return cardWidth;
   }

   public int getCardHeight() {
      return cardHeight;
   }

   /** The face of the card, or the back for null. */
   public Paintable getPaintable(Card card) {
      return card == null ? back : new FacePaintable(card);
   }

   private static void setColor(Paint paint, int color, int alpha) {
      paint.setColor(color);
      paint.setAlpha(alpha * Color.alpha(color) / 255);
   }

   private abstract class CardPaintable implements Paintable {
      /** Fills the card's rounded shape and returns its outline. */
      RectF drawCard(Canvas canvas, Rect bounds, Paint paint, int fill, int alpha) {
         RectF outline = new RectF(bounds);
         float radius = bounds.width() / 10f;
         paint.setStyle(Paint.Style.FILL);
         setColor(paint, fill, alpha);
         canvas.drawRoundRect(outline, radius, radius, paint);
         return outline;
      }

      @Override
      public int getWidth() {
         return cardWidth;
      }

      @Override
      public int getHeight() {
         return cardHeight;
      }
   }

   private class FacePaintable extends CardPaintable {
      private final Card card;

      FacePaintable(Card card) {
         this.card = card;
      }

      @Override
      public void draw(Canvas canvas, Rect bounds, Paint paint) {
         int alpha = paint.getAlpha();
         RectF outline = drawCard(canvas, bounds, paint, Color.WHITE, alpha);
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(1);
         setColor(paint, Color.DKGRAY, alpha);
         canvas.drawRoundRect(outline, bounds.width() / 10f, bounds.width() / 10f, paint);
         paint.setStyle(Paint.Style.FILL);
         Suit suit = card.getSuit();
         boolean red = suit == Suit.HEARTS || suit == Suit.DIAMONDS;
         setColor(paint, red ? Color.RED : Color.BLACK, alpha);
         int size = Math.max(1, bounds.width() / 4);
         int margin = Math.max(1, bounds.width() / 14);
         paint.setTypeface(Typeface.DEFAULT_BOLD);
         paint.setTextSize(size);
         canvas.drawText(card.toString(), bounds.left + margin,
               bounds.top + margin - paint.ascent(), paint);
         Paintable icon = suitIcons[suit.ordinal()];
         int iconTop = bounds.top + margin + size * 5 / 4;
         icon.draw(canvas, new Rect(bounds.left + margin, iconTop, bounds.left + margin + size,
               iconTop + size), paint);
         int big = bounds.width() / 2;
         icon.draw(canvas, new Rect(bounds.centerX() - big / 2, bounds.centerY() - big / 2 + size / 2,
               bounds.centerX() + big / 2, bounds.centerY() + big / 2 + size / 2), paint);
         paint.setAlpha(alpha);
      }
   }

   private class BackPaintable extends CardPaintable {
      @Override
      public void draw(Canvas canvas, Rect bounds, Paint paint) {
         int alpha = paint.getAlpha();
         RectF outline = drawCard(canvas, bounds, paint, 0xFF1E3C96, alpha);
         float radius = bounds.width() / 10f;
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(Math.max(1, bounds.width() / 20));
         setColor(paint, Color.WHITE, alpha);
         float inset = bounds.width() / 12f;
         outline.inset(inset, inset);
         canvas.drawRoundRect(outline, radius / 2, radius / 2, paint);
         paint.setStyle(Paint.Style.FILL);
         paint.setAlpha(alpha);
      }
   }
}
