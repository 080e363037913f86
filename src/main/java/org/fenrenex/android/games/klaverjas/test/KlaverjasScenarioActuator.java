/*
 * Carries out Klaverjas moves by driving the UI through the scenario runner. Each handler waits
 * for the matching dialog and clicks it, or reads sprite positions and drags a card. Every handler
 * returns null in place of a MoveResult. The double and hand-meld handlers perform no UI action.
 */
package org.fenrenex.android.games.klaverjas.test;

import android.graphics.Point;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.AcceptTrumpDialog;
import org.fenrenex.android.games.klaverjas.AndroidKlaverjasViewer;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.KlaverjasTable;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.klaverjas.move.KlaverjasMoveHandler;

public class KlaverjasScenarioActuator implements KlaverjasMoveHandler
{
   private final DroidScenarioRunner runner;

   public KlaverjasScenarioActuator(KlaverjasApplication application)
   {
      // The runner is read once from the application, so the application must already hold its
      // scenario runner when this is constructed.
      runner = application.getScenarioRunner();
   }

   @Override
   public MoveResult moveAcceptTrump(int seat, boolean acceptTrump, Suit suit)
   {
      // Blocks until the accept-trump dialog is shown, then presses accept or reject according to
      // acceptTrump.
      runner.waitForDialog(AcceptTrumpDialog.class);
      int id = acceptTrump ? R.id.acceptButton : R.id.rejectButton;
      runner.click(id);
      return null;
   }

   @Override
   public MoveResult movePlayCard(int seat, int slot, Card card,
         boolean meldStuk)
   {
      AndroidKlaverjasViewer viewer = (AndroidKlaverjasViewer) runner
            .getViewer();
      KlaverjasTable table = viewer.getTable();

      // The card is looked up by value in seat 0's hand. The seat, slot and meldStuk arguments do
      // not change where the drag starts or ends.
      Point source = table.getCardSprite(0, card).getCenter();
      Point dest = table.getSlotCenter(0);

      runner.touchDown(table, source);
      runner.touchMove(table, dest);
      runner.touchUp(table, dest);
      return null;
   }

   @Override
   public MoveResult moveSelectTrump(int seat, Suit suit)
   {
      runner.waitForDialog(SelectSuitDialog.class);
      // Maps each of the four suits to its button. Any other value clicks nothing, and the method
      // still waits for the dialog to close.
      switch (suit)
      {
         case SPADES:
            runner.click(R.id.g4a_selectSpadesButton);
            break;
         case HEARTS:
            runner.click(R.id.g4a_selectHeartsButton);
            break;
         case DIAMONDS:
            runner.click(R.id.g4a_selectDiamondsButton);
            break;
         case CLUBS:
            runner.click(R.id.g4a_selectClubsButton);
            break;
      }
      // Waiting for the dismiss keeps the next handler from acting while the suit dialog is still
      // on screen.
      runner.waitForDialogDismiss();
      return null;
   }

   @Override
   public MoveResult moveAcceptDouble(int seat, boolean acceptDouble)
   {
      return null;
   }

   @Override
   public MoveResult moveAcceptHandMeld(int seat,
         int handMeld, boolean acceptHandMeld, boolean stuk)
   {
      return null;
   }
}
