/*
 * Logs in as the admin user and opens the load-game dialog from the menu. It asks to load game 42
 * and expects a load-failed dialog next, which it confirms. Screenshots are taken of both dialogs.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.test.DroidScenario;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.android.view.FenreNexAlertDialog;

public class LoadGameFailedScenario extends DroidScenario
{
   /**
    * Nested login scenario; setRunner gives it this scenario's runner so its steps drive the same
    * app.
    */
   private final LoginScenario loginScenario = new LoginScenario();

   @Override
   public void setRunner(DroidScenarioRunner runner)
   {
      super.setRunner(runner);
      loginScenario.setRunner(runner);
   }

   public void run()
   {
      loginScenario.run("admin", "testpwd");

      // Select trump
      waitForDialog(SelectSuitDialog.class);
      // The menu is opened while the suit dialog is up; no trump is chosen in this scenario.
      openMenu();

      // Select load game
      selectMenuItem(1);
      
      // Both dialogs are FenreNexAlertDialog instances, so the resource id is what tells the
      // load-game dialog apart from the load-failed one.
      waitForDialog(FenreNexAlertDialog.class, R.id.g4a_loadGameDialog);
      checkScreenshot("load-dialog");
      enterText(R.id.g4a_loadGameDialogInput, "42");
      click(R.id.g4a_dialogButton0);

      // Dialog should be displayed, click OK
      waitForDialog(FenreNexAlertDialog.class, R.id.g4a_loadGameFailedDialog);
      checkScreenshot("load-failed");
      click(R.id.g4a_dialogButton0);
   }

}
