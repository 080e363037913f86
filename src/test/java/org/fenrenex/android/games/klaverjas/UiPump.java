package org.fenrenex.android.games.klaverjas;

import static org.junit.Assert.fail;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper, 16 ms at a time, until a condition holds. */
final class UiPump {
   private UiPump() {
   }

   static void until(String what, BooleanSupplier condition) {
      for (int i = 0; i < 50000; i++) {
         if (condition.getAsBoolean()) {
            return;
         }
         ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      }
      fail("timed out waiting for " + what);
   }
}
