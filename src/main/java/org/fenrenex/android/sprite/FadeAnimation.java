/*
 * Interpolates a sprite's alpha between two values as the Animation base class passes in a
 * fraction of the duration.
 */
package org.fenrenex.android.sprite;

/** Changes a sprite's alpha linearly. */
public class FadeAnimation extends Animation {

   private final Sprite sprite;

   private final int fromAlpha;

   private final int toAlpha;

   public FadeAnimation(Sprite sprite, int fromAlpha, int toAlpha, int duration) {
      super(duration);
      this.sprite = sprite;
      this.fromAlpha = fromAlpha;
      this.toAlpha = toAlpha;
   }

   @Override
   protected void apply(float fraction) {
      // Rounded, so a fade from 255 to 0 gives 128 at fraction 0.5, since 127.5 rounds up.
      sprite.setAlpha(Math.round(fromAlpha + (toAlpha - fromAlpha) * fraction));
   }
}
