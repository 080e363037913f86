/*
 * Logs in as the admin user, opens the report activity from the menu and starts a report on the UI
 * thread. It then polls until a listener callback stores the outcome in reportId, asserts that the
 * id is 0, and types it into the load-game dialog. reportId acts as a small state flag: -2 while
 * the report is pending, -1 after a failure, otherwise the id from the success callback.
 */
package org.fenrenex.android.games.klaverjas.test;

import junit.framework.Assert;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.report.ReportActivity;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.android.view.FenreNexAlertDialog;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;
import org.fenrenex.util.predicate.Predicate;

public class ReportScenario extends KlaverjasScenario implements ReportActivity.OnReportListener
{

   private final LoginScenario loginScenario = new LoginScenario();

   /**
    * Volatile so that a value written by a callback is seen by the polling predicate in report. It
    * holds -2 while a report is pending, -1 on failure, or the reported id.
    */
   private volatile int reportId;

   @Override
   public void setRunner(DroidScenarioRunner runner)
   {
      super.setRunner(runner);
      loginScenario.setRunner(runner);
   }

   public void run()
   {
      KlaverjasGame.SHORT_MATCH = true;
      GamePreferences preferences = getPreferences();
      preferences.setAnimationSpeed(9);
      preferences.setRoundDelay(9);

      loginScenario.run("admin", "testpwd");

      // Select trump
      waitForDialog(SelectSuitDialog.class);
      openMenu();

      // Select report
      selectMenuItem(0);
      waitForActivity(ReportActivity.class);
      delay(2000);
      checkScreenshot("report");

      // The assertion passes only if the report produced id 0; a failure leaves -1 and stops the
      // scenario here.
      report();
      Assert.assertEquals(0, reportId);

      // Select trump
      waitForDialog(SelectSuitDialog.class);
      click(R.id.g4a_selectSpadesButton);
      waitForDialogDismiss();

      // Select load game
      selectMenuItem(1);

      waitForDialog(FenreNexAlertDialog.class, R.id.g4a_loadGameDialog);
      checkScreenshot("load-dialog");
      // The stored id is entered as text in the load-game dialog, so with id 0 the input reads
      // "0".
      enterText(R.id.g4a_loadGameDialogInput, String.valueOf(reportId));
      click(R.id.g4a_dialogButton0);
      KlaverjasGame.SHORT_MATCH = false;
   }

   /**
    * Starts a report and blocks until a callback sets reportId. The -2 sentinel is written before
    * the report starts, so a value left by an earlier report cannot end the wait early.
    */
   private void report()
   {
      DroidScenarioRunner runner = getRunner();
      ReportActivity reportActivity = (ReportActivity) runner
            .getCurrentActivity();
      reportId = -2;
      runner.invokeOnUIThread(new Runnable()
      {

         @Override
         public void run()
         {
            // The activity's report method is run on the UI thread through the runner, using the
            // local captured by this anonymous Runnable.
            reportActivity.report();
         }

      });
      // Polls until reportId is at least -1. A success id such as 0, or the failure value -1, ends
      // the wait, while -2 keeps it waiting.
      runner.waitFor(new Predicate<DroidScenarioRunner>()
      {

         @Override
         public boolean evaluate(DroidScenarioRunner p)
         {
            // -1 is fail
            return getReportId() >= -1;
         }

      });
   }

   int getReportId()
   {
      return reportId;
   }

   @Override
   public void onReportSuccess(int id)
   {
      // Storing the id releases the wait in report, since any id of -1 or above satisfies its
      // predicate.
      this.reportId = id;
   }

   @Override
   public void onReportFailure(String message)
   {
      // Marks failure with -1, which also ends the wait in report. The message is not kept.
      reportId = -1;
      
   }

}
