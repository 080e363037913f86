/*
 * Draws a hint arrow for a suggested card play. The arrow runs from that card's sprite in seat 0's
 * hand to seat 0's slot on the table. Table, deck size and sprite position are read from the
 * viewer on every draw, so the arrow follows any relayout.
 */
package org.fenrenex.android.games.klaverjas;

import android.graphics.Canvas;
import android.graphics.Point;

import org.fenrenex.android.card.Deck;
import org.fenrenex.android.play.HintView;
import org.fenrenex.android.play.HintVisualizer;
import org.fenrenex.games.card.klaverjas.move.PlayCard;

public class PlayCardVisualizer implements HintVisualizer
{
   /**
    * Seat the hint is drawn for; it selects both the hand the arrow starts in and the slot it
    * points at.
    */
   private static final int MY_SEAT = 0;

   private final PlayCard move;
   private final AndroidKlaverjasViewer viewer;

   public PlayCardVisualizer(AndroidKlaverjasViewer viewer, PlayCard move)
   {
      this.viewer = viewer;
      this.move = move;
   }

   @Override
   public void onDraw(Canvas canvas)
   {
      KlaverjasTable table = viewer.getTable();
      Point dest = table.getSlotCenter(MY_SEAT);

      Deck deck = table.getDeck();
      int cardWidth = deck.getCardWidth();
      int cardHeight = deck.getCardHeight();

      // The tip moves a quarter card height below the slot centre. The tail moves a quarter card
      // up and left from the card centre. With a 100 by 140 pixel card, the tip drops 35 pixels
      // and the tail moves 25 left and 35 up.
      dest.y += cardHeight / 4;

      Point source = table.getHand(MY_SEAT).getSprite(move.getSlot()).getCenter();
      source.x -= cardWidth / 4;
      source.y -= cardHeight / 4;
      HintView.drawArrow(viewer.getActivity(), canvas, source, dest);
   }

}
