package org.fenrenex.android.sprite;

/** A change over time, run by a SpriteManager. */
public abstract class Animation {

   private final int duration;

   protected Animation(int duration) {
      this.duration = duration;
   }

   /** Sets the state at elapsed ms after the start; returns true once finished. */
   public boolean update(long elapsed) {
      apply(duration <= 0 ? 1f : Math.min(1f, elapsed / (float) duration));
      return elapsed >= duration;
   }

   /** Sets the state at a fraction 0..1 of the duration. */
   protected abstract void apply(float fraction);
}
