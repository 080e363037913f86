package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.LoginExistingDialog;
import org.fenrenex.android.login.SelectLoginDialog;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.test.DroidScenario;
import org.fenrenex.android.view.HelpDialog;

/**
 * Walks the first-launch flow (help, settings, login choice, existing login) and ends once the
 * game is shown.
 */
public class LoginScenario extends DroidScenario
{

   @Override
   public void run()
   {
      // Default credentials for callers that don't pass their own.
      run("player", "testpwd");
   }

   public void run(String username, String password)
   {
      // The first login activity is the help activity
      waitForDialog(HelpDialog.class);
      click(R.id.g4a_closeButton);

      // The second login activity is the initial settings activity
      waitForDialog(GameSettingsDialog.class);
      click(R.id.g4a_acceptButton);

      // The third login activity is the select login dialog
      waitForDialog(SelectLoginDialog.class);
      // Each screenshot is taken only after its dialog has appeared, so the dialog is captured.
      checkScreenshot("select-login");
      click(R.id.g4a_selectLoginExisting);

      // The fourth login activity is the login existing dialog

      waitForDialog(LoginExistingDialog.class);
      checkScreenshot("login-existing");
      enterText(R.id.g4a_loginExistingName, username);
      enterText(R.id.g4a_loginExistingPassword, password);
      click(R.id.g4a_loginButton);

      // Callers continue from a running game, so this waits for it before returning.
      waitForGame();
   }

}
