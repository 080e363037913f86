/*
 * Interpolates a sprite's position between two points, rounding each coordinate, as the Animation
 * base class passes in a fraction of the duration.
 */
package org.fenrenex.android.sprite;

import android.graphics.Point;

/** Moves a sprite's position linearly. */
public class MoveAnimation extends Animation {

   private final Sprite sprite;

   private final Point from;

   private final Point to;

   public MoveAnimation(Sprite sprite, Point from, Point to, int duration) {
      super(duration);
      this.sprite = sprite;
      // Copies, so later changes to the caller's points do not change the path.
      this.from = new Point(from);
      this.to = new Point(to);
   }

   @Override
   protected void apply(float fraction) {
      sprite.move(Math.round(from.x + (to.x - from.x) * fraction),
            Math.round(from.y + (to.y - from.y) * fraction));
   }
}
