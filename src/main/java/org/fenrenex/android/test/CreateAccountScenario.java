package org.fenrenex.android.test;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.SelectLoginDialog;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.view.HelpDialog;

/**
 * The first launch with a new account: help, game settings, the login choice, the new account's
 * name and password, then spades as trump in the match that the account starts.
 */
public class CreateAccountScenario extends DroidScenario {

   @Override
   public void run() {
      waitForDialog(HelpDialog.class);
      click(R.id.g4a_closeButton);

      waitForDialog(GameSettingsDialog.class);
      click(R.id.g4a_acceptButton);

      // OnlineOrOfflineDialog is a SelectLoginDialog too.
      waitForDialog(SelectLoginDialog.class);
      click(R.id.g4a_selectLoginNew);

      // The create-account dialog is known by its name field.
      waitForView(R.id.g4a_createAccountName);
      enterText(R.id.g4a_createAccountName, "newplayer");
      enterText(R.id.g4a_createAccountPassword, "testpwd");
      click(R.id.g4a_createButton);

      waitForDialog(SelectSuitDialog.class);
      click(R.id.g4a_selectSpadesButton);
      waitForDialogDismiss();
   }
}
