/*
 * Turns a size in density-independent pixels into a whole number of pixels for the screen's
 * density.
 */
package org.fenrenex.android.util;

import android.content.res.Resources;
import android.util.TypedValue;

/** Resource helpers. */
public class ResourceLoader {

   /** Converts density-independent pixels to pixels. */
   public static int getPixels(Resources resources, int dp) {
      // applyDimension multiplies dp by the display density, and Math.round takes the nearest
      // pixel, so 10 dp at density 1.5 gives 15.
      return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            resources.getDisplayMetrics()));
   }
}
