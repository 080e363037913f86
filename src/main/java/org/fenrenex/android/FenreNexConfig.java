package org.fenrenex.android;

import org.fenrenex.android.activity.FenreNexActivity;

/** App-wide switches. */
public class FenreNexConfig {

   /** This app shows no ad banners. */
   public static boolean showBanners(FenreNexActivity activity) {
      return false;
   }
}
