/*
 * Plays the full short-match scenario and closes the dialog it left open. It then picks spades as
 * trump for the next game and opens the ratings dialog from the menu for a screenshot before
 * closing it.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.rating.RatingDialog;
import org.fenrenex.android.test.DroidScenario;
import org.fenrenex.android.test.DroidScenarioRunner;

public class RatingDialogScenario extends DroidScenario
{
   private final PlayGameScenario playGameScenario = new PlayGameScenario();

   @Override
   public void setRunner(DroidScenarioRunner runner)
   {
      super.setRunner(runner);
      // The nested play scenario must share this runner, because its run is called directly from
      // run below.
      playGameScenario.setRunner(runner);
   }

   @Override
   public void run()
   {
      // PlayGameScenario returns with the end-match dialog still showing its duplicate panel, so
      // the next click is the close button.
      playGameScenario.run();

      click(R.id.g4a_closeButton);
      waitForDialogDismiss();

      // Select trump
      waitForDialog(SelectSuitDialog.class);
      click(R.id.g4a_selectSpadesButton);
      waitForDialogDismiss();

      click(R.id.g4a_menuToggle);
      // A five-second pause lets the menu open before the ratings item is clicked.
      delay(5000L);
      click(R.id.g4a_menuRatings);

      waitForDialog(RatingDialog.class);
      checkScreenshot("ratings");
      click(R.id.g4a_closeButton);
      waitForDialogDismiss();
   }

}
