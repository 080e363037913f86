/*
 * Gives each child animation the same elapsed time and reports finished only when every child
 * does; with no children it finishes at once.
 */
package org.fenrenex.android.sprite;

import java.util.ArrayList;
import java.util.List;

/** Runs animations side by side; finished when the longest one is. */
public class ParallelAnimation extends Animation {

   private final List<Animation> animations = new ArrayList<Animation>();

   public ParallelAnimation() {
      super(0);
   }

   public void addAnimation(Animation animation) {
      animations.add(animation);
   }

   @Override
   public boolean update(long elapsed) {
      boolean done = true;
      for (Animation animation : animations) {
         // The right side is always evaluated, so every child is updated on each frame, even after
         // one has reported not done.
         done &= animation.update(elapsed);
      }
      return done;
   }

   @Override
   protected void apply(float fraction) {
   }
}
