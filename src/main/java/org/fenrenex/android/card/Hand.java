package org.fenrenex.android.card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;

import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.sprite.FadeAnimation;
import org.fenrenex.android.sprite.LabelSprite;
import org.fenrenex.android.sprite.MoveAnimation;
import org.fenrenex.android.sprite.ParallelAnimation;
import org.fenrenex.android.sprite.SpriteManager;
import org.fenrenex.card.Card;

/**
 * One seat's cards and name label. Seats 0 and 2 lie in a row, seats 1 and 3 in a column. The
 * sprites keep the order of the model's hand; the display is sorted by the card comparator.
 */
public class Hand {

   private final TrickTakingCardTable table;

   private final int seat;

   /** In model order: index i is the card at index i of the model's hand. */
   private final List<CardSprite> sprites = new ArrayList<CardSprite>();

   /** In display order, left to right or top to bottom. */
   private final List<CardSprite> display = new ArrayList<CardSprite>();

   private final LabelSprite label;

   private LabelSprite actionLabel;

   private Comparator<Card> comparator;

   private final Rect box = new Rect();

   private final Rect cardArea = new Rect();

   private int parentWidth;

   private boolean leftMiddleLabelLayout;

   private int minLabelY;

   /** A card being dragged or dropped; layout leaves it where it is. */
   private CardSprite held;

   Hand(TrickTakingCardTable table, int seat) {
      this.table = table;
      this.seat = seat;
      label = createLabel();
      label.setDepth(200);
      table.getSpriteManager().addSprite(label);
   }

   private LabelSprite createLabel() {
      Resources resources = table.getResources();
      LabelSprite result = new LabelSprite(resources.getDrawable(R.drawable.g4a_name_frame, null));
      result.getPaint().setTextSize(resources.getDimension(R.dimen.g4a_nameLabelSize));
      result.calculateSize();
      return result;
   }

   public void setCardComparator(Comparator<Card> comparator) {
      this.comparator = comparator;
      sortDisplay();
      layoutCards(0);
   }

   /** Sets the comparator and moves the cards to their new places in durationMs. */
   public void animateChangeCardComparator(Comparator<Card> comparator, int durationMs) {
      this.comparator = comparator;
      sortDisplay();
      layoutCards(durationMs);
   }

   /** Puts the label left of the cards, in the middle of their visible part (top hand). */
   public void setLeftMiddleLabelLayout(boolean leftMiddle) {
      this.leftMiddleLabelLayout = leftMiddle;
   }

   public void setMinLabelY(int y) {
      this.minLabelY = y;
   }

   /** Places the hand in the given box of a parent of the given size. */
   public void layout(int left, int top, int right, int bottom, int parentWidth, int parentHeight) {
      box.set(left, top, right, bottom);
      this.parentWidth = parentWidth;
      layoutCards(0);
      layoutLabel();
   }

   public LabelSprite getLabelSprite() {
      return label;
   }

   /** Null clears the details. */
   public void setLabelDetails(String details) {
      label.setDetails(details);
      layoutLabel();
   }

   /**
    * Shows a text next to the label: fades in, and unless keep fades out again, in a time set by
    * speed (0..9) times durationMultiplier. Null text only clears the current action.
    */
   public void animateAction(String text, int color, int speed, boolean keep,
         float durationMultiplier) {
      clearAction();
      if (text == null) {
         return;
      }
      final SpriteManager spriteManager = table.getSpriteManager();
      final LabelSprite action = createLabel();
      action.getPaint().setColor(color);
      action.setText(text);
      action.setDepth(250);
      action.setAlpha(0);
      actionLabel = action;
      layoutAction();
      spriteManager.addSprite(action);
      int duration = (int) ((2000 - 200 * speed) * durationMultiplier);
      spriteManager.scheduleAnimation(new FadeAnimation(action, 0, 255, duration / 4), null, 0);
      if (!keep) {
         spriteManager.scheduleAnimation(new FadeAnimation(action, 255, 0, duration / 4),
               new Runnable() {
                  @Override
                  public void run() {
                     if (actionLabel == action) {
                        clearAction();
                     }
                  }
               }, duration);
      }
   }

   public void clearAction() {
      if (actionLabel != null) {
         table.getSpriteManager().removeSprite(actionLabel);
         actionLabel = null;
      }
   }

   /** Places the label (and an action) by the cards. */
   public void layoutLabel() {
      int width = label.getWidth();
      int height = label.getHeight();
      int x;
      int y;
      switch (seat) {
      case 0:
         x = box.left + 4;
         y = cardArea.top - height - 4;
         break;
      case 2:
         if (leftMiddleLabelLayout) {
            x = cardArea.left - width - 8;
            y = (Math.max(cardArea.top, 0) + cardArea.bottom - height) / 2;
         }
         else {
            x = cardArea.centerX() - width / 2;
            y = cardArea.bottom - height - 2;
         }
         y = Math.max(y, minLabelY);
         break;
      default:
         x = cardArea.centerX() - width / 2;
         y = cardArea.centerY() - height / 2;
      }
      if (parentWidth > 0) {
         x = Math.max(2, Math.min(x, parentWidth - width - 2));
      }
      label.move(x, y);
      layoutAction();
      table.invalidate();
   }

   /** The action text goes next to the label, on the side of the table's centre. */
   private void layoutAction() {
      if (actionLabel == null) {
         return;
      }
      Point p = label.getPosition();
      int width = actionLabel.getWidth();
      int height = actionLabel.getHeight();
      int x = p.x + (label.getWidth() - width) / 2;
      int y = p.y + (label.getHeight() - height) / 2;
      switch (seat) {
      case 0:
         y = p.y - height - 4;
         break;
      case 1:
         x = p.x + label.getWidth() + 4;
         break;
      case 2:
         y = p.y + label.getHeight() + 4;
         break;
      default:
         x = p.x - width - 4;
      }
      actionLabel.move(x, y);
   }

   /** The sprite of the card at the given index of the model's hand. */
   public CardSprite getSprite(int slot) {
      return sprites.get(slot);
   }

   /** The sprite showing this card, or null. */
   public CardSprite getCardSprite(Card card) {
      for (CardSprite sprite : sprites) {
         if (card.equals(sprite.getCard())) {
            return sprite;
         }
      }
      return null;
   }

   /** The middle of the card area (a copy). */
   public Point getCenter() {
      return new Point(cardArea.centerX(), cardArea.centerY());
   }

   void setName(String name) {
      label.setText(name);
      layoutLabel();
   }

   /** Shows these cards face up, in the model's order. */
   void setCards(List<Card> cards) {
      removeAll();
      for (Card card : cards) {
         addSprite(new CardSprite(table.getDeck(), card));
      }
      sortDisplay();
      layoutCards(0);
      layoutLabel();
   }

   /** Shows this many card backs. */
   void setCardCount(int count) {
      if (!sprites.isEmpty() && sprites.get(0).getCard() != null) {
         removeAll();
      }
      while (sprites.size() > count) {
         removeSprite(sprites.get(sprites.size() - 1));
      }
      while (sprites.size() < count) {
         addSprite(new CardSprite(table.getDeck(), null));
      }
      layoutCards(0);
      layoutLabel();
   }

   /**
    * Takes this card (or, in a hand of backs, a back from the middle) out of the hand, lets the
    * other cards close up in durationMs and returns the removed sprite, or null if there is none.
    */
   CardSprite removeCard(Card card, int durationMs) {
      CardSprite sprite = getCardSprite(card);
      if (sprite == null && !display.isEmpty() && display.get(0).getCard() == null) {
         sprite = display.get(display.size() / 2);
      }
      if (sprite != null) {
         removeSprite(sprite);
         layoutCards(durationMs);
      }
      return sprite;
   }

   /** The topmost card at this point, or null. */
   CardSprite getSpriteAt(int x, int y) {
      for (int i = display.size() - 1; i >= 0; i--) {
         if (display.get(i).contains(x, y)) {
            return display.get(i);
         }
      }
      return null;
   }

   /** Keeps the sprite out of layout while it is dragged. */
   void hold(CardSprite sprite) {
      held = sprite;
   }

   CardSprite getHeld() {
      return held;
   }

   /** Moves a held card back to its place in durationMs. */
   void release(int durationMs) {
      held = null;
      layoutCards(durationMs);
   }

   private void addSprite(CardSprite sprite) {
      sprites.add(sprite);
      display.add(sprite);
      table.getSpriteManager().addSprite(sprite);
   }

   private void removeSprite(CardSprite sprite) {
      sprites.remove(sprite);
      display.remove(sprite);
      if (held == sprite) {
         held = null;
      }
      table.getSpriteManager().removeSprite(sprite);
   }

   private void removeAll() {
      while (!sprites.isEmpty()) {
         removeSprite(sprites.get(0));
      }
   }

   private void sortDisplay() {
      display.clear();
      display.addAll(sprites);
      if (comparator != null && !display.isEmpty() && display.get(0).getCard() != null) {
         Collections.sort(display, new Comparator<CardSprite>() {
            @Override
            public int compare(CardSprite s1, CardSprite s2) {
               return comparator.compare(s1.getCard(), s2.getCard());
            }
         });
      }
   }

   /**
    * Places the cards in the box, spread out when face up and stacked when backs; moves them in
    * durationMs, or at once for 0.
    */
   void layoutCards(int durationMs) {
      Deck deck = table.getDeck();
      int cardWidth = deck.getCardWidth();
      int cardHeight = deck.getCardHeight();
      int count = display.size();
      boolean vertical = seat % 2 == 1;
      boolean faceUp = count > 0 && display.get(0).getCard() != null;
      int size = vertical ? cardHeight : cardWidth;
      int length = (vertical ? box.height() : box.width()) - 8;
      int step = 0;
      if (count > 1) {
         int maxStep = faceUp ? size + 4 : size / 4;
         step = Math.max(0, Math.min(maxStep, (length - size) / (count - 1)));
      }
      int total = count == 0 ? 0 : size + step * (count - 1);
      int x = box.left + (box.width() - (vertical ? cardWidth : total)) / 2;
      int y = vertical ? box.top + (box.height() - total) / 2 : box.top;
      cardArea.set(x, y, x + (vertical ? cardWidth : total), y + (vertical ? total : cardHeight));

      ParallelAnimation animation = durationMs > 0 ? new ParallelAnimation() : null;
      for (int i = 0; i < count; i++) {
         CardSprite sprite = display.get(i);
         if (sprite == held) {
            continue;
         }
         sprite.setDepth(10 + i);
         Point target = vertical ? new Point(x, y + i * step) : new Point(x + i * step, y);
         if (animation != null) {
            animation.addAnimation(new MoveAnimation(sprite, sprite.getPosition(), target, durationMs));
         }
         else {
            sprite.move(target);
         }
      }
      if (animation != null) {
         table.getSpriteManager().scheduleAnimation(animation, null, 0);
      }
      table.invalidate();
   }
}
