package org.fenrenex.android.test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.fenrenex.android.games.klaverjas.AndroidKlaverjasViewer;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.view.FenreNexAlertDialog;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.game.controller.client.LocalGame;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.util.predicate.Predicate;

/**
 * Works the app as a person does, for a scenario that runs on a thread of its own: each step runs
 * on the main thread (through a Handler, the scenario thread waiting for it), and each wait fails
 * after {@link #TIMEOUT_MS} of real time with a message that names what it waited for.
 */
public class DroidScenarioRunner {

   private static final long TIMEOUT_MS = 60000;

   /** A piece of work on the main thread; a wait is over when it answers neither null nor false. */
   private interface Step<T> {
      T run();
   }

   private final KlaverjasApplication application;

   private final Handler handler = new Handler(Looper.getMainLooper());

   /** The dialog last waited for: the one that waitForDialogDismiss waits on. */
   private Dialog lastDialog;

   private long downTime;

   /** The scenario the run was started with. */
   private DroidScenario scenario;

   public DroidScenarioRunner(KlaverjasApplication application) {
      this.application = application;
   }

   public DroidScenario getScenario() {
      return scenario;
   }

   public void setScenario(DroidScenario scenario) {
      this.scenario = scenario;
   }

   public GamePreferences getPreferences() {
      return application.getPreferences();
   }

   /** The viewer of the current match, or null. */
   public Viewer getViewer() {
      return onUi(application::getViewer);
   }

   /** The resumed activity, or null. */
   public Activity getCurrentActivity() {
      return onUi(application::getCurrentActivity);
   }

   public void invokeOnUIThread(Runnable runnable) {
      onUi(() -> {
         runnable.run();
         return null;
      });
   }

   /** Asks the predicate (on the scenario thread, after the main thread's work so far) until it holds. */
   public void waitFor(Predicate<DroidScenarioRunner> predicate) {
      long deadline = System.currentTimeMillis() + TIMEOUT_MS;
      while (true) {
         invokeOnUIThread(() -> { });
         if (predicate.evaluate(this)) {
            return;
         }
         checkDeadline(deadline, "a condition of the scenario");
         pause();
      }
   }

   public void waitForDialog(Class<? extends Dialog> type) {
      lastDialog = await("dialog " + type.getSimpleName(), () -> {
         Dialog dialog = topDialog();
         return type.isInstance(dialog) ? dialog : null;
      });
   }

   /** Waits for a dialog of the type whose id (FenreNexAlertDialog.getDialogId()) is dialogId. */
   public void waitForDialog(Class<? extends Dialog> type, int dialogId) {
      lastDialog = await("dialog " + type.getSimpleName() + " " + name(dialogId), () -> {
         Dialog dialog = topDialog();
         return type.isInstance(dialog) && dialog instanceof FenreNexAlertDialog
               && ((FenreNexAlertDialog) dialog).getDialogId() == dialogId ? dialog : null;
      });
   }

   /** Waits until the dialog last waited for (or else the top one) has gone. */
   public void waitForDialogDismiss() {
      Dialog dialog = lastDialog != null ? lastDialog : onUi(this::topDialog);
      lastDialog = null;
      if (dialog != null) {
         await("dismissal of " + dialog.getClass().getSimpleName(), () -> !dialog.isShowing());
      }
   }

   public void cancelDialog() {
      Dialog dialog = await("a dialog to cancel", this::topDialog);
      onUi(() -> {
         dialog.cancel();
         return null;
      });
   }

   public void waitForActivity(Class<? extends Activity> type) {
      await("activity " + type.getSimpleName(), () -> type.isInstance(application.getCurrentActivity()));
   }

   /** Waits until a view with the id is shown in the top window. */
   public void waitForView(int viewId) {
      await("view " + name(viewId), () -> {
         View view = findView(viewId);
         return view != null && view.isShown();
      });
   }

   /** GamePlayActivity is resumed and shows a match (dialogs may show over it). */
   public void waitForGame() {
      await("the game", () -> {
         Activity activity = application.getCurrentActivity();
         AndroidKlaverjasViewer viewer = application.getViewer();
         return activity instanceof GamePlayActivity && application.getLocalGame() != null
               && viewer != null && viewer.getActivity() == activity;
      });
   }

   /** Waits until the human (seat 0) has a move to make and the table has come to rest. */
   public void waitMove() {
      await("the move of seat 0 on a table at rest", () -> initiative() == GameAction.MOVE
            && !application.getViewer().getTable().getSpriteManager().isAnimating()
            && Looper.getMainLooper().getQueue().isIdle());
   }

   /** Waits until the human has any initiative. */
   public void waitForInitiative() {
      await("an initiative of seat 0", () -> initiative() != null);
   }

   /**
    * Waits until the human has the initiative. Closing the end-game dialog continues by itself, so
    * CONTINUE is also over once the human is asked for a move in a later game of the match.
    */
   public void waitForInitiative(GameAction action) {
      await("initiative " + action + " of seat 0", () -> {
         GameAction initiative = initiative();
         return initiative == action || action == GameAction.CONTINUE && initiative == GameAction.MOVE
               && application.getLocalGame().getModel().getPublicModel().getStageCounter().getGame() > 0;
      });
   }

   public void click(int viewId) {
      onUi(() -> view(viewId).performClick());
   }

   public void enterText(int viewId, String text) {
      onUi(() -> {
         ((TextView) view(viewId)).setText(text);
         return null;
      });
   }

   public void setProgress(int viewId, int progress) {
      onUi(() -> {
         ((ProgressBar) view(viewId)).setProgress(progress);
         return null;
      });
   }

   public void touchDown(View view, Point point) {
      touch(view, MotionEvent.ACTION_DOWN, point);
   }

   public void touchMove(View view, Point point) {
      touch(view, MotionEvent.ACTION_MOVE, point);
   }

   public void touchUp(View view, Point point) {
      touch(view, MotionEvent.ACTION_UP, point);
   }

   /** Lets ms of the app's clock pass. */
   public void delay(long ms) {
      CountDownLatch passed = new CountDownLatch(1);
      handler.postDelayed(passed::countDown, ms);
      await(passed, "a delay of " + ms + " ms");
   }

   /** Opens the options menu of the current activity (also while a dialog shows). */
   public void openMenu() {
      onUi(() -> {
         current().openOptionsMenu();
         return null;
      });
   }

   /** Runs the item at the index of the current activity's options menu, whether open or not. */
   public void selectMenuItem(int index) {
      onUi(() -> {
         Activity activity = current();
         Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
         activity.onCreateOptionsMenu(menu);
         activity.onPrepareOptionsMenu(menu);
         if (index >= menu.size()) {
            throw new AssertionError("The options menu of " + activity.getClass().getSimpleName()
                  + " has no item " + index);
         }
         activity.closeOptionsMenu();
         return activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(index));
      });
   }

   /**
    * Saves a PNG of the top window (a showing dialog drawn centred over its activity) as name.png in
    * the folder that the system property scenario.screenshots names, when it is set.
    */
   public void checkScreenshot(String name) {
      String folder = System.getProperty("scenario.screenshots");
      if (folder == null || folder.isEmpty()) {
         return;
      }
      Bitmap bitmap = onUi(() -> {
         View decor = current().getWindow().getDecorView();
         Bitmap shot = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
               Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(shot);
         decor.draw(canvas);
         Dialog dialog = topDialog();
         if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((shot.getWidth() - top.getWidth()) / 2f, (shot.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
         }
         return shot;
      });
      File file = new File(folder, name + ".png");
      file.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(file)) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      catch (IOException e) {
         throw new IllegalStateException("Cannot write the screenshot " + file, e);
      }
   }

   private void touch(View view, int action, Point point) {
      onUi(() -> {
         long now = SystemClock.uptimeMillis();
         if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
         }
         MotionEvent event = MotionEvent.obtain(downTime, now, action, point.x, point.y, 0);
         view.dispatchTouchEvent(event);
         event.recycle();
         return null;
      });
   }

   // The helpers below run on the main thread.

   private GameAction initiative() {
      LocalGame game = application.getLocalGame();
      return game == null ? null : game.getInitiative(0);
   }

   /** The showing dialog shown last, if it belongs to the current activity. */
   private FenreNexDialog topDialog() {
      FenreNexDialog dialog = application.getTopDialog();
      return dialog != null && dialog.isShowing() && dialog.getActivity() == application.getCurrentActivity()
            ? dialog : null;
   }

   private Activity current() {
      Activity activity = application.getCurrentActivity();
      if (activity == null) {
         throw new AssertionError("No activity is resumed");
      }
      return activity;
   }

   private View findView(int viewId) {
      Dialog dialog = topDialog();
      if (dialog != null) {
         return dialog.findViewById(viewId);
      }
      Activity activity = application.getCurrentActivity();
      return activity == null ? null : activity.findViewById(viewId);
   }

   private View view(int viewId) {
      View view = findView(viewId);
      if (view == null) {
         throw new AssertionError("No view " + name(viewId) + " in the top window; " + describe());
      }
      return view;
   }

   private String describe() {
      Dialog dialog = topDialog();
      Activity activity = application.getCurrentActivity();
      return "activity " + (activity == null ? null : activity.getClass().getSimpleName()) + ", dialog "
            + (dialog == null ? null : dialog.getClass().getSimpleName()) + ", initiative " + initiative();
   }

   private String name(int id) {
      try {
         return application.getResources().getResourceEntryName(id);
      }
      catch (RuntimeException e) {
         return "#" + Integer.toHexString(id);
      }
   }

   // The helpers below run on the scenario thread.

   /** Runs the step on the main thread and waits for it; a failure there fails the scenario. */
   private <T> T onUi(Step<T> step) {
      Object[] result = new Object[1];
      Throwable[] failure = new Throwable[1];
      CountDownLatch done = new CountDownLatch(1);
      handler.post(() -> {
         try {
            result[0] = step.run();
         }
         catch (Throwable t) {
            failure[0] = t;
         }
         finally {
            done.countDown();
         }
      });
      await(done, "the main thread to run a step");
      if (failure[0] instanceof AssertionError) {
         throw new AssertionError(failure[0].getMessage(), failure[0]);
      }
      if (failure[0] != null) {
         throw new IllegalStateException("The app failed on the main thread: " + failure[0], failure[0]);
      }
      @SuppressWarnings("unchecked")
      T value = (T) result[0];
      return value;
   }

   /** Runs the step on the main thread until it answers neither null nor false, and returns the answer. */
   private <T> T await(String what, Step<T> step) {
      long deadline = System.currentTimeMillis() + TIMEOUT_MS;
      while (true) {
         T value = onUi(step);
         if (value != null && !Boolean.FALSE.equals(value)) {
            return value;
         }
         checkDeadline(deadline, what);
         pause();
      }
   }

   private void await(CountDownLatch latch, String what) {
      try {
         if (!latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            throw new AssertionError("Timed out after " + TIMEOUT_MS / 1000 + " s waiting for " + what);
         }
      }
      catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         throw new IllegalStateException("Interrupted while waiting for " + what, e);
      }
   }

   private void checkDeadline(long deadline, String what) {
      if (System.currentTimeMillis() > deadline) {
         throw new AssertionError("Timed out after " + TIMEOUT_MS / 1000 + " s waiting for " + what + "; "
               + onUi(this::describe));
      }
   }

   private static void pause() {
      try {
         Thread.sleep(5);
      }
      catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         throw new IllegalStateException("Interrupted", e);
      }
   }
}
