/*
 * Creates an account and plays a short two-game match. Each playCard drags a fixed card and always
 * follows a waitMove. Screenshots cover the game start, the halfway point, both end-of-game
 * dialogs and the end-of-match dialog, plus the duplicate panels of the first game and the match.
 * The static SHORT_MATCH flag is switched on at the start and off on the last line.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.rating.EndGameDialog;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.card.Card;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;

public class PlayGameScenario extends KlaverjasScenario
{

   private final CreateAccountScenario createScenario = new CreateAccountScenario();

   @Override
   public void setRunner(DroidScenarioRunner runner)
   {
      super.setRunner(runner);
      createScenario.setRunner(runner);
   }

   public void run()
   {
      // SHORT_MATCH is static and shared by every KlaverjasGame. It is reset only on the last
      // line, so an exception before then leaves it set for whatever runs next.
      KlaverjasGame.SHORT_MATCH = true;
      GamePreferences preferences = getPreferences();
      preferences.setAnimationSpeed(9);
      // Preferences are set before account creation, so they hold from the first deal.
      preferences.setRoundDelay(0);

      createScenario.run();

      waitForGame();

      checkScreenshot("game-start");

      // Play first half of the game
      waitMove();
      playCard(Card._AC);
      waitMove();
      playCard(Card._7D);
      waitMove();
      playCard(Card._TH);
      waitMove();
      playCard(Card._JC);

      // Play second half of the game
      waitMove();
      checkScreenshot("halfway");
      playCard(Card._TS);
      waitMove();
      playCard(Card._QS);
      waitMove();
      playCard(Card._JD);
      waitMove();
      playCard(Card._8D);
      
      // Game over
      waitForDialog(EndGameDialog.class);
      checkScreenshot("end-game");
      // Switches the end-game dialog to its duplicate view, then waits for that panel before
      // taking the screenshot.
      click(R.id.g4a_endGameDialogSwitchButton);

      waitForView(R.id.g4a_endGameDuplicatePanel);
      checkScreenshot("duplicate-game");
      click(R.id.g4a_closeButton);

      // After the dialog closes, the script waits for the player's initiative with a CONTINUE
      // action before the second game's moves.
      waitForDialogDismiss();
      // GUI should detect my initiative
      waitForInitiative(GameAction.CONTINUE);

      // Play first half of the game
      waitMove();
      playCard(Card._QC);
      waitMove();
      playCard(Card._JS);
      waitMove();
      playCard(Card._9S);
      waitMove();
      playCard(Card._9D);

      // Play second half of the game
      waitMove();
      playCard(Card._AH);
      waitMove();
      playCard(Card._8H);
      waitMove();
      playCard(Card._8D);
      waitMove();
      playCard(Card._QH);

      
      // The second game ends the short match, so its end-game dialog is followed by the end-match
      // dialog.
      waitForDialog(EndGameDialog.class);
      checkScreenshot("end-game-2");
      click(R.id.g4a_closeButton);
      waitForDialogDismiss();

      waitForDialog(EndMatchDialog.class);
      checkScreenshot("end-match");
      click(R.id.g4a_endMatchDialogSwitchButton);
      waitForView(R.id.g4a_endMatchDuplicatePanel);
      checkScreenshot("duplicate-match");
      // Clears the static flag so that later scenarios in the same process do not inherit the
      // short match.
      KlaverjasGame.SHORT_MATCH = false;
   }

}
