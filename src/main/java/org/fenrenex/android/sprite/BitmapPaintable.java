/*
 * Wraps a bitmap decoded once, at construction, from a drawable resource. Its pixel size is the
 * natural size, and each draw stretches it into the bounds given, using the caller's paint.
 */
package org.fenrenex.android.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.fenrenex.android.paintable.Paintable;

/** A bitmap decoded from a drawable resource, scaled into the bounds. */
public class BitmapPaintable implements Paintable {

   private final Bitmap bitmap;

   public BitmapPaintable(Resources resources, int drawableId) {
      bitmap = BitmapFactory.decodeResource(resources, drawableId);
   }

   @Override
   public void draw(Canvas canvas, Rect bounds, Paint paint) {
      // A null source rectangle takes the whole bitmap, so it is scaled to fill the bounds.
      canvas.drawBitmap(bitmap, null, bounds, paint);
   }

   @Override
   public int getWidth() {
      return bitmap.getWidth();
   }

   @Override
   public int getHeight() {
      return bitmap.getHeight();
   }
}
