package org.fenrenex.android.sprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * Keeps sprites sorted by depth and draws them; runs scheduled animations on the main looper,
 * a frame every 16 ms, invalidating the owner view on each frame.
 */
public class SpriteManager {

   private static final int FRAME_MS = 16;

   private static final Comparator<Sprite> BY_DEPTH = new Comparator<Sprite>() {
      @Override
      public int compare(Sprite s1, Sprite s2) {
         return Integer.compare(s1.getDepth(), s2.getDepth());
      }
   };

   private static class Scheduled {
      final Animation animation;
      final Runnable onDone;
      final long start;

      Scheduled(Animation animation, Runnable onDone, long start) {
         this.animation = animation;
         this.onDone = onDone;
         this.start = start;
      }
   }

   private final View owner;

   private final Handler handler = new Handler(Looper.getMainLooper());

   private final List<Sprite> sprites = new ArrayList<Sprite>();

   private final List<Scheduled> animations = new ArrayList<Scheduled>();

   private boolean framePosted;

   private final Runnable frame = new Runnable() {
      @Override
      public void run() {
         framePosted = false;
         step();
      }
   };

   public SpriteManager(View owner) {
      this.owner = owner;
   }

   public void addSprite(Sprite sprite) {
      if (!sprites.contains(sprite)) {
         sprites.add(sprite);
         Collections.sort(sprites, BY_DEPTH);
      }
      owner.invalidate();
   }

   public void removeSprite(Sprite sprite) {
      sprites.remove(sprite);
      owner.invalidate();
   }

   /** Draws the enabled sprites, lowest depth first (depths may have changed since adding). */
   public void draw(Canvas canvas) {
      Collections.sort(sprites, BY_DEPTH);
      for (Sprite sprite : new ArrayList<Sprite>(sprites)) {
         if (sprite.isEnabled()) {
            sprite.draw(canvas);
         }
      }
   }

   /**
    * Starts the animation after delay ms; onDone (may be null) runs on the main looper after its
    * last frame.
    */
   public void scheduleAnimation(Animation animation, Runnable onDone, long delay) {
      long now = SystemClock.uptimeMillis();
      animations.add(new Scheduled(animation, onDone, now + Math.max(0, delay)));
      if (delay <= 0) {
         // Shows the start state at once; the animation finishes on a later frame.
         animation.update(0);
         owner.invalidate();
      }
      postFrame();
   }

   /** True while an animation is scheduled or running. */
   public boolean isAnimating() {
      return !animations.isEmpty();
   }

   private void step() {
      long now = SystemClock.uptimeMillis();
      List<Scheduled> finished = new ArrayList<Scheduled>();
      for (Scheduled scheduled : new ArrayList<Scheduled>(animations)) {
         if (now >= scheduled.start && scheduled.animation.update(now - scheduled.start)) {
            animations.remove(scheduled);
            finished.add(scheduled);
         }
      }
      owner.invalidate();
      for (Scheduled scheduled : finished) {
         if (scheduled.onDone != null) {
            scheduled.onDone.run();
         }
      }
      postFrame();
   }

   private void postFrame() {
      if (!framePosted && !animations.isEmpty()) {
         framePosted = true;
         handler.postDelayed(frame, FRAME_MS);
      }
   }
}
