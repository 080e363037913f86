/*
 * Base for scripted UI runs: a subclass puts its steps in run(), and each helper passes straight
 * to the runner. setRunner must be called before run(), since the helpers use the runner field
 * without a check.
 */
package org.fenrenex.android.test;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.view.View;

import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.game.viewer.Viewer;

/** A scripted UI run: run() works the app through the runner's steps, as a person would. */
public abstract class DroidScenario {

   private DroidScenarioRunner runner;

   public abstract void run();

   public void setRunner(DroidScenarioRunner runner) {
      this.runner = runner;
   }

   public DroidScenarioRunner getRunner() {
      return runner;
   }

   public GamePreferences getPreferences() {
      return runner.getPreferences();
   }

   public Viewer getViewer() {
      return runner.getViewer();
   }

   public void waitForDialog(Class<? extends Dialog> type) {
      runner.waitForDialog(type);
   }

   /**
    * dialogId tells apart dialogs of the same type; the runner matches it against the alert
    * dialog's id.
    */
   public void waitForDialog(Class<? extends Dialog> type, int dialogId) {
      runner.waitForDialog(type, dialogId);
   }

   public void waitForDialogDismiss() {
      runner.waitForDialogDismiss();
   }

   public void cancelDialog() {
      runner.cancelDialog();
   }

   public void waitForActivity(Class<? extends Activity> type) {
      runner.waitForActivity(type);
   }

   public void waitForView(int viewId) {
      runner.waitForView(viewId);
   }

   public void waitForGame() {
      runner.waitForGame();
   }

   /**
    * Stricter than waitForInitiative(MOVE): the runner also waits until the table's sprite
    * animations stop and the main queue is idle.
    */
   public void waitMove() {
      runner.waitMove();
   }

   public void waitForInitiative() {
      runner.waitForInitiative();
   }

   public void waitForInitiative(GameAction action) {
      runner.waitForInitiative(action);
   }

   public void click(int viewId) {
      runner.click(viewId);
   }

   public void enterText(int viewId, String text) {
      runner.enterText(viewId, text);
   }

   public void setProgress(int viewId, int progress) {
      runner.setProgress(viewId, progress);
   }

   /**
    * Points are in the view's own coordinates. Touch down must come first, since the runner stamps
    * move and up events with the down time it recorded.
    */
   public void touchDown(View view, Point point) {
      runner.touchDown(view, point);
   }

   public void touchMove(View view, Point point) {
      runner.touchMove(view, point);
   }

   public void touchUp(View view, Point point) {
      runner.touchUp(view, point);
   }

   /**
    * Measured by a delayed post on the main thread, not by sleeping this thread.
    */
   public void delay(long ms) {
      runner.delay(ms);
   }

   public void openMenu() {
      runner.openMenu();
   }

   public void selectMenuItem(int index) {
      runner.selectMenuItem(index);
   }

   /** Saves the top window as <scenario's simple name>-<name>.png (see the runner). */
   public void checkScreenshot(String name) {
      // The class-name prefix keeps apart shots from different scenarios that share a name;
      // nothing is written unless the screenshot folder property is set.
      runner.checkScreenshot(getClass().getSimpleName() + "-" + name);
   }
}
