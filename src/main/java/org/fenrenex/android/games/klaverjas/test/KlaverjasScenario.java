/*
 * Base class for Klaverjas UI scenarios. It adds a helper that plays a card the way a user would,
 * by dragging it.
 */
package org.fenrenex.android.games.klaverjas.test;

import android.graphics.Point;

import org.fenrenex.android.games.klaverjas.AndroidKlaverjasViewer;
import org.fenrenex.android.games.klaverjas.KlaverjasTable;
import org.fenrenex.android.test.DroidScenario;
import org.fenrenex.card.Card;

public abstract class KlaverjasScenario extends DroidScenario
{

   /**
    * Plays a card by touching its sprite in seat 0's hand, dragging to seat 0's slot centre and
    * releasing there. The three touch events are sent in this order, so the table sees a complete
    * drag.
    */
   public void playCard(Card card)
   {
      AndroidKlaverjasViewer viewer = (AndroidKlaverjasViewer) getViewer();
      KlaverjasTable table = viewer.getTable();

      Point source = table.getCardSprite(0, card).getCenter();
      Point dest = table.getSlotCenter(0);

      touchDown(table, source);
      touchMove(table, dest);
      touchUp(table, dest);
   }

}
