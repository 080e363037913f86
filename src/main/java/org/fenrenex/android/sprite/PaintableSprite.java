/*
 * Adapts a Paintable to a Sprite: the size comes from the paintable. Each draw fills a reused
 * rectangle at the sprite's position with that size and passes the sprite's alpha through a shared
 * paint.
 */
package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.fenrenex.android.paintable.Paintable;

/** A sprite that shows a Paintable (none when null) at its natural size. */
public class PaintableSprite extends Sprite {

   /**
    * Filtering smooths scaled bitmaps; the alpha on this paint is set again before each draw.
    */
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

   private final Rect bounds = new Rect();

   private Paintable paintable;

   public PaintableSprite(Paintable paintable) {
      this.paintable = paintable;
   }

   public void setPaintable(Paintable paintable) {
      this.paintable = paintable;
   }

   @Override
   public int getWidth() {
      return paintable == null ? 0 : paintable.getWidth();
   }

   @Override
   public int getHeight() {
      return paintable == null ? 0 : paintable.getHeight();
   }

   @Override
   public void draw(Canvas canvas) {
      if (paintable != null) {
         bounds.set(getX(), getY(), getX() + getWidth(), getY() + getHeight());
         paint.setAlpha(getAlpha());
         paintable.draw(canvas, bounds, paint);
      }
   }
}
