package org.fenrenex.android.card;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;
import android.graphics.Rect;

import org.fenrenex.android.sprite.SpriteManager;

/** The place on the table where one seat plays its card; it always holds its card sprite 0. */
public class TableSlot {

   private final Rect bounds = new Rect();

   private final List<CardSprite> sprites = new ArrayList<CardSprite>();

   /** While set, layout leaves the sprite to the running animation. */
   boolean animating;

   TableSlot(Deck deck, SpriteManager spriteManager) {
      CardSprite sprite = new CardSprite(deck, null);
      sprite.setEnabled(false);
      sprites.add(sprite);
      spriteManager.addSprite(sprite);
   }

   public void layout(int left, int top, int right, int bottom) {
      bounds.set(left, top, right, bottom);
      if (!animating) {
         for (CardSprite sprite : sprites) {
            sprite.move(left, top);
         }
      }
   }

   public CardSprite getSprite(int index) {
      return sprites.get(index);
   }

   public Point getOrigin() {
      return new Point(bounds.left, bounds.top);
   }

   public Point getCenter() {
      return new Point(bounds.centerX(), bounds.centerY());
   }

   /** Whether the point lies on the slot or within half a card of it. */
   public boolean contains(int x, int y) {
      return x >= bounds.left - bounds.width() / 2 && x < bounds.right + bounds.width() / 2
            && y >= bounds.top - bounds.height() / 2 && y < bounds.bottom + bounds.height() / 2;
   }
}
