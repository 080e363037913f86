package org.fenrenex.android.test;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;

import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.play.GamePlayActivity;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the scenario named by -Dscenario (a simple name in org.fenrenex.android.games.klaverjas.test,
 * or a full class name) on the app, saving its screenshots in -Dscenario.screenshots when given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenarioStart {

   @Test
   public void start() throws Exception {
      String name = System.getProperty("scenario", "");
      Assume.assumeFalse("no scenario given (-Dscenario=...)", name.isEmpty());
      String className = name.contains(".") ? name : "org.fenrenex.android.games.klaverjas.test." + name;
      run((DroidScenario) Class.forName(className).getDeclaredConstructor().newInstance());
   }

   /**
    * Starts GamePlayActivity and runs the scenario on a thread of its own while this (the main)
    * thread pumps the main looper, starts each activity that the app starts and resumes the one
    * below when the top one finishes. Fails with the scenario's failure; returns the application.
    */
   public static KlaverjasApplication run(DroidScenario scenario) throws Exception {
      KlaverjasApplication application = (KlaverjasApplication) RuntimeEnvironment.getApplication();
      DroidScenarioRunner runner = new DroidScenarioRunner(application);
      application.setScenarioRunner(runner);
      Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
      activities.push(Robolectric.buildActivity(GamePlayActivity.class).setup());
      runner.setScenario(scenario);
      scenario.setRunner(runner);
      Throwable[] failure = new Throwable[1];
      Thread thread = new Thread(() -> {
         try {
            scenario.run();
         }
         catch (Throwable t) {
            failure[0] = t;
         }
      }, scenario.getClass().getSimpleName());
      thread.start();
      try {
         while (thread.isAlive()) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Intent started = shadowOf(application).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
               activities.peek().pause();
               Class<? extends Activity> type =
                     Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
               activities.push(Robolectric.buildActivity(type, started).setup());
            }
            else if (activities.size() > 1 && activities.peek().get().isFinishing()) {
               activities.pop().pause().stop().destroy();
               activities.peek().resume();
            }
            Thread.sleep(1);
         }
      }
      finally {
         thread.interrupt();
         thread.join();
      }
      if (failure[0] instanceof Error) {
         throw (Error) failure[0];
      }
      if (failure[0] != null) {
         throw (Exception) failure[0];
      }
      return application;
   }
}
