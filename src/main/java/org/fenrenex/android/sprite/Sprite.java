package org.fenrenex.android.sprite;

import android.graphics.Canvas;
import android.graphics.Point;

/** Something drawn by a SpriteManager at a position, depth and alpha. */
public abstract class Sprite {

   private final Point position = new Point();

   private int depth;

   private boolean enabled = true;

   private int alpha = 255;

   public abstract int getWidth();

   public abstract int getHeight();

   /** Draws the sprite at its position with its alpha. */
   public abstract void draw(Canvas canvas);

   public void move(int x, int y) {
      position.set(x, y);
   }

   public void move(Point p) {
      position.set(p.x, p.y);
   }

   /** The top-left corner (a copy). */
   public Point getPosition() {
      return new Point(position);
   }

   /** Same as getPosition(). */
   public Point getOrigin() {
      return new Point(position);
   }

   public Point getCenter() {
      return new Point(position.x + getWidth() / 2, position.y + getHeight() / 2);
   }

   public int getX() {
      return position.x;
   }

   public int getY() {
      return position.y;
   }

   public boolean contains(int x, int y) {
      return x >= position.x && y >= position.y && x < position.x + getWidth()
            && y < position.y + getHeight();
   }

   /** Higher depths are drawn on top. */
   public void setDepth(int depth) {
      this.depth = depth;
   }

   public int getDepth() {
      return depth;
   }

   /** A disabled sprite is not drawn. */
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isEnabled() {
      return enabled;
   }

   /** 0 (transparent) to 255 (opaque). */
   public void setAlpha(int alpha) {
      this.alpha = alpha;
   }

   public int getAlpha() {
      return alpha;
   }
}
