package org.fenrenex.android.option;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's settings, stored in SharedPreferences. */
public class GamePreferences {

   private static final String ANIMATION_SPEED = "animationSpeed";

   private static final String ROUND_DELAY = "roundDelay";

   private static final String VARIANT = "variant";

   private static final String FIRST_LAUNCH = "firstLaunch";

   private final SharedPreferences preferences;

   public GamePreferences(Context context) {
      preferences = context.getSharedPreferences("game_preferences", Context.MODE_PRIVATE);
   }

   /** 0 (slowest) to 9 (fastest). */
   public int getAnimationSpeed() {
      return preferences.getInt(ANIMATION_SPEED, 5);
   }

   public void setAnimationSpeed(int speed) {
      preferences.edit().putInt(ANIMATION_SPEED, speed).apply();
   }

   /** Seconds, 0 to 9. */
   public int getRoundDelay() {
      return preferences.getInt(ROUND_DELAY, 2);
   }

   public void setRoundDelay(int seconds) {
      preferences.edit().putInt(ROUND_DELAY, seconds).apply();
   }

   /** Speed 9 gives min, speed 0 gives max, linear between. */
   public int getAnimationDuration(int min, int max) {
      return max - (max - min) * getAnimationSpeed() / 9;
   }

   /** The name of the chosen game variant, or null when none was chosen. */
   public String getVariant() {
      return preferences.getString(VARIANT, null);
   }

   public void setVariant(String name) {
      preferences.edit().putString(VARIANT, name).apply();
   }

   /** True until the first match has started. */
   public boolean isFirstLaunch() {
      return preferences.getBoolean(FIRST_LAUNCH, true);
   }

   public void setFirstLaunch(boolean firstLaunch) {
      preferences.edit().putBoolean(FIRST_LAUNCH, firstLaunch).apply();
   }
}
