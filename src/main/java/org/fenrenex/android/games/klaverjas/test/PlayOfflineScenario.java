/*
 * Goes through the help, settings and online-or-offline dialogs, chooses offline play and picks
 * spades as trump. It then plays the same fixed card sequence as the online play scenario over a
 * short two-game match. It closes each end-game dialog directly rather than opening its duplicate
 * view, and stops once the end-match dialog appears. The static SHORT_MATCH flag is on for the
 * whole run and is cleared only on the last line.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.OnlineOrOfflineDialog;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.rating.EndGameDialog;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.android.view.HelpDialog;
import org.fenrenex.card.Card;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;

public class PlayOfflineScenario extends KlaverjasScenario
{

   /**
    * Given this scenario's runner by setRunner.
    */
   private final CreateAccountScenario createScenario = new CreateAccountScenario();

   @Override
   public void setRunner(DroidScenarioRunner runner)
   {
      super.setRunner(runner);
      createScenario.setRunner(runner);
   }

   public void run()
   {
      // SHORT_MATCH is static, so it stays true for the whole process until the last line clears
      // it; an exception in between leaves it set.
      KlaverjasGame.SHORT_MATCH = true;
      GamePreferences preferences = getPreferences();
      // Preferences are set before the first dialog, so they apply from the first deal.
      preferences.setAnimationSpeed(9);
      preferences.setRoundDelay(0);

      // The first login activity is the help activity
      waitForDialog(HelpDialog.class);
      click(R.id.g4a_closeButton);
      
      waitForDialog(GameSettingsDialog.class);
      checkScreenshot("options");
      click(R.id.g4a_acceptButton);
      // The third login activity is the online or offline dialog
      waitForDialog(OnlineOrOfflineDialog.class);
      click(R.id.g4a_offline);
      
      // Select trump
      waitForDialog(SelectSuitDialog.class);
      // Spades is chosen as trump, and the card list below is played after that choice.
      click(R.id.g4a_selectSpadesButton);
      waitForDialogDismiss();

      // Waits for the game view to be ready before the first move is awaited.
      waitForGame();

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
      // Closes the end-game dialog straight away instead of switching to its duplicate panel.
      click(R.id.g4a_closeButton);

      waitForDialogDismiss();

      // GUI should detect my initiative
      waitForInitiative(GameAction.CONTINUE);

      // Play first half of the game
      waitMove();
      // Moves of the second game follow the same waitMove then playCard pattern as the first.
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

      // The second game ends the match, so its end-game dialog is followed by the end-match
      // dialog. That dialog is only waited for and is left open.
      waitForDialog(EndGameDialog.class);
      checkScreenshot("end-game-2");
      click(R.id.g4a_closeButton);
      waitForDialogDismiss();

      waitForDialog(EndMatchDialog.class);
      // Clears the static flag so later scenarios in the same process are not left with the short
      // match.
      KlaverjasGame.SHORT_MATCH = false;
   }

}
