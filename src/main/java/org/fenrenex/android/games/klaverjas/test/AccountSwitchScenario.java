/*
 * Scripted UI test. It starts offline, picks spades as trump and takes screenshots. It then uses
 * the account menu to create a new account and later to log back in with that same account. Each
 * step waits for a specific dialog class before clicking a control by resource id. The order must
 * therefore match the order in which the app raises its startup and account dialogs. The script
 * ends once the game is loaded and the player has the initiative.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.CreateAccountDialog;
import org.fenrenex.android.login.LoginExistingDialog;
import org.fenrenex.android.login.OnlineOrOfflineDialog;
import org.fenrenex.android.login.SelectLoginDialog;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.android.view.HelpDialog;

public class AccountSwitchScenario extends KlaverjasScenario
{

   /**
    * Nested scenario; setRunner keeps its runner in step with this one's.
    */
   private final CreateAccountScenario createScenario = new CreateAccountScenario();

   @Override
   public void setRunner(DroidScenarioRunner runner)
   {
      // The parent stores the runner first, then the same runner is forwarded so both scenarios
      // drive one app instance.
      super.setRunner(runner);
      createScenario.setRunner(runner);
   }

   public void run()
   {
      GamePreferences preferences = getPreferences();
      // Preferences are changed before the first dialog appears, so they apply to every game the
      // script plays.
      preferences.setAnimationSpeed(9);
      preferences.setRoundDelay(0);

      // The first login activity is the help activity
      waitForDialog(HelpDialog.class);
      click(R.id.g4a_closeButton);

      // The second login activity is the initial settings activity
      waitForDialog(GameSettingsDialog.class);
      click(R.id.g4a_acceptButton);

      // The third login activity is the online or offline dialog
      waitForDialog(OnlineOrOfflineDialog.class);
      click(R.id.g4a_offline);

      checkScreenshot("select-login-first");
      
      // Select trump
      waitForDialog(SelectSuitDialog.class);
      click(R.id.g4a_selectSpadesButton);
      // The menu is clicked only after the suit dialog has gone, so the click cannot land on the
      // dialog.
      waitForDialogDismiss();

      checkScreenshot("offline");
      
      click(R.id.g4a_menuToggle);
      // A fixed five-second pause gives the menu time to open before its account item is clicked.
      delay(5000L);
      click(R.id.g4a_menuAccount);
      // Select login again
      waitForDialog(SelectLoginDialog.class);
      checkScreenshot("select-login");
      
      click(R.id.g4a_selectLoginNew);
      // Create account

      waitForDialog(CreateAccountDialog.class);
      // These credentials are typed again in the login dialog below, so the two pairs must stay
      // identical.
      enterText(R.id.g4a_createAccountName, "testplayer");
      enterText(R.id.g4a_createAccountPassword, "testpwd");
      checkScreenshot("create-account");
      
      click(R.id.g4a_createButton);
    
      // Select trump
      waitForDialog(SelectSuitDialog.class);
      checkScreenshot("select-suit");
      click(R.id.g4a_selectSpadesButton);
      waitForDialogDismiss();
      
      // Select login again
      click(R.id.g4a_menuAccount);
      waitForDialog(SelectLoginDialog.class);
      checkScreenshot("select-login-third");
      click(R.id.g4a_selectLoginExisting);
      
      waitForDialog(LoginExistingDialog.class);
      enterText(R.id.g4a_loginExistingName, "testplayer");
      enterText(R.id.g4a_loginExistingPassword, "testpwd");
      checkScreenshot("login-dialog");
      click(R.id.g4a_loginButton);

      // The script waits for the login dialog to close, then for the game, then for the player's
      // turn.
      waitForDialogDismiss();

      waitForGame();
      waitForInitiative();
   }

}
