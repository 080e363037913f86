package org.fenrenex.android.card;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.paintable.Paintable;
import org.fenrenex.android.sprite.BitmapPaintable;
import org.fenrenex.android.sprite.FadeAnimation;
import org.fenrenex.android.sprite.LabelSprite;
import org.fenrenex.android.sprite.MoveAnimation;
import org.fenrenex.android.sprite.ParallelAnimation;
import org.fenrenex.android.sprite.SpriteManager;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.execute.ThrottledExecutor;

/**
 * A green table drawn with sprites: a hand with name label per seat, a table slot per seat and
 * the cards. Seat 0 is the player on this device, who drags hand cards onto slot 0 to play them.
 */
public class TrickTakingCardTable extends View {

   /** Told when a hand-0 card is dropped on slot 0; false sends the card back to the hand. */
   public interface OnCardDropListener {
      boolean onCardDrop(Card card);
   }

   private static final int TABLE_COLOR = 0xFF1F6E35;

   private static final int[] STATE_ACTIVE = { android.R.attr.state_active };

   private static final int[] STATE_NORMAL = {};

   private static final int[] SUIT_IMAGES = { R.drawable.g4a_suit_spades_large,
         R.drawable.g4a_suit_hearts_large, R.drawable.g4a_suit_clubs_large,
         R.drawable.g4a_suit_diamonds_large };

   private static final int[] SUIT_ICONS = { R.drawable.g4a_suit_spades_small,
         R.drawable.g4a_suit_hearts_small, R.drawable.g4a_suit_clubs_small,
         R.drawable.g4a_suit_diamonds_small };

   private final FenreNexActivity activity;

   private final ThrottledExecutor executor;

   private final GamePreferences preferences;

   private final SpriteManager spriteManager;

   private final Deck deck;

   private final Hand[] hands;

   private final TableSlot[] slots;

   private final Paintable[] suitImages = new Paintable[4];

   private final Paintable[] suitIcons = new Paintable[4];

   private int activePlayer = -1;

   /** Raised for each card put on the table, so later cards lie on top. */
   private int tableDepth;

   private boolean preSelectEnabled;

   private boolean dragEnabled;

   private OnCardDropListener onCardDropListener;

   /** The hand-0 card under the finger, or null. */
   private CardSprite touched;

   private final Point touchOffset = new Point();

   public TrickTakingCardTable(FenreNexActivity activity, ThrottledExecutor executor,
         int playerCount) {
      super(activity);
      this.activity = activity;
      this.executor = executor;
      preferences = new GamePreferences(activity);
      for (int i = 0; i < 4; i++) {
         suitImages[i] = new BitmapPaintable(getResources(), SUIT_IMAGES[i]);
         suitIcons[i] = new BitmapPaintable(getResources(), SUIT_ICONS[i]);
      }
      spriteManager = new SpriteManager(this);
      deck = new Deck(suitIcons);
      slots = new TableSlot[playerCount];
      hands = new Hand[playerCount];
      for (int i = 0; i < playerCount; i++) {
         slots[i] = new TableSlot(deck, spriteManager);
         hands[i] = new Hand(this, i);
      }
   }

   public FenreNexActivity getActivity() {
      return activity;
   }

   public GamePreferences getPreferences() {
      return preferences;
   }

   public SpriteManager getSpriteManager() {
      return spriteManager;
   }

   public Deck getDeck() {
      return deck;
   }

   public Hand getHand(int seat) {
      return hands[seat];
   }

   public TableSlot getTableSlot(int seat) {
      return slots[seat];
   }

   public Paintable getSuitImage(Suit suit) {
      return suitImages[suit.ordinal()];
   }

   public Paintable getSuitIcon(Suit suit) {
      return suitIcons[suit.ordinal()];
   }

   /** When set, touching a hand-0 card lifts it while it is held, even if dragging is off. */
   public void setPreSelectEnabled(boolean enabled) {
      preSelectEnabled = enabled;
   }

   /**
    * Lets the player drag hand-0 cards. Enabling it also sends back to the hand a card left on the
    * table by an accepted drop that was never played.
    */
   public void setDragEnabled(boolean enabled) {
      dragEnabled = enabled;
      if (enabled && touched == null && hands[0].getHeld() != null) {
         hands[0].release(returnAnimationDuration());
      }
   }

   public void setOnCardDropListener(OnCardDropListener listener) {
      onCardDropListener = listener;
   }

   public void setPlayerName(int seat, String name) {
      hands[seat].setName(name);
   }

   public void showActivePlayer(int seat, boolean animate) {
      activePlayer = seat;
      layoutActivePlayer(animate);
   }

   public void clearActivePlayer() {
      activePlayer = -1;
      layoutActivePlayer(false);
   }

   /** Highlights the active player's label (fading it in when animate), and no other. */
   public void layoutActivePlayer(boolean animate) {
      for (int i = 0; i < hands.length; i++) {
         hands[i].getLabelSprite().getBackground()
               .setState(i == activePlayer ? STATE_ACTIVE : STATE_NORMAL);
      }
      if (animate && activePlayer >= 0) {
         LabelSprite label = hands[activePlayer].getLabelSprite();
         spriteManager.scheduleAnimation(
               new FadeAnimation(label, 96, 255, preferences.getAnimationDuration(50, 500)), null, 0);
      }
      invalidate();
   }

   /** Puts the card on the seat's slot; null clears the slot. */
   public void setTableCard(int seat, Card card) {
      CardSprite sprite = slots[seat].getSprite(0);
      if (card != null) {
         sprite.setCard(card);
         sprite.setDepth(100 + ++tableDepth);
      }
      sprite.setEnabled(card != null);
      sprite.setAlpha(255);
      sprite.move(slots[seat].getOrigin());
      invalidate();
   }

   /** Shows count card backs in the seat's hand. */
   public void setCardCount(int seat, int count) {
      hands[seat].setCardCount(count);
   }

   /**
    * Shows the cards face up in hand 0, sorted by its comparator. Hand 0's getSprite(i) is the
    * sprite of cards.get(i).
    */
   public void setPlayerCards(Cards cards) {
      hands[0].setCards(cards);
   }

   /** The sprite of the card in the seat's hand, found by value, or null. */
   public CardSprite getCardSprite(int seat, Card card) {
      return hands[seat].getCardSprite(card);
   }

   public Point getSlotCenter(int seat) {
      return slots[seat].getCenter();
   }

   /**
    * Moves the card from the seat's hand (seat 0: that card; others: a back) to the seat's slot,
    * then runs onDone (may be null).
    */
   public void animatePlayCard(int seat, Card card, final Runnable onDone) {
      int duration = playCardAnimationDuration();
      CardSprite removed = hands[seat].removeCard(card, duration);
      Point from = removed != null ? removed.getPosition() : hands[seat].getCenter();
      final TableSlot slot = slots[seat];
      CardSprite sprite = slot.getSprite(0);
      sprite.setCard(card);
      sprite.setDepth(100 + ++tableDepth);
      sprite.setAlpha(255);
      sprite.setEnabled(true);
      slot.animating = true;
      executor.hold(duration);
      spriteManager.scheduleAnimation(new MoveAnimation(sprite, from, slot.getOrigin(), duration),
            new Runnable() {
               @Override
               public void run() {
                  slot.animating = false;
                  if (onDone != null) {
                     onDone.run();
                  }
               }
            }, 0);
   }

   /** Moves the table cards to the winner's hand, fading them out, clears the slots, then runs onDone. */
   public void animateTakeTrick(int winner, final Runnable onDone) {
      int duration = takeTrickAnimationDuration();
      Point target = hands[winner].getCenter();
      ParallelAnimation animation = new ParallelAnimation();
      for (TableSlot slot : slots) {
         CardSprite sprite = slot.getSprite(0);
         if (sprite.isEnabled()) {
            slot.animating = true;
            Point to = new Point(target.x - sprite.getWidth() / 2, target.y - sprite.getHeight() / 2);
            animation.addAnimation(new MoveAnimation(sprite, sprite.getPosition(), to, duration));
            animation.addAnimation(new FadeAnimation(sprite, 255, 0, duration));
         }
      }
      executor.hold(duration);
      spriteManager.scheduleAnimation(animation, new Runnable() {
         @Override
         public void run() {
            for (int i = 0; i < slots.length; i++) {
               slots[i].animating = false;
               setTableCard(i, null);
            }
            tableDepth = 0;
            if (onDone != null) {
               onDone.run();
            }
         }
      }, 0);
   }

   /** Shows a short text by the seat's label for a moment. */
   public void animateAction(int seat, String text) {
      hands[seat].animateAction(text, Color.WHITE, preferences.getAnimationSpeed(), false, 1f);
   }

   public int takeTrickAnimationDuration() {
      return preferences.getAnimationDuration(200, 2000);
   }

   private int playCardAnimationDuration() {
      return preferences.getAnimationDuration(100, 1000);
   }

   private int returnAnimationDuration() {
      return preferences.getAnimationDuration(50, 500);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      canvas.drawColor(TABLE_COLOR);
      spriteManager.draw(canvas);
   }

   /**
    * Down on a hand-0 card picks it (if dragging is on) or lifts it (if pre-select is on); move
    * drags it; up on slot 0 offers it to the drop listener, else the card goes back.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      int x = (int) event.getX();
      int y = (int) event.getY();
      Hand hand = hands[0];
      switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
         CardSprite sprite = hand.getSpriteAt(x, y);
         if (sprite == null || !(dragEnabled || preSelectEnabled) || hand.getHeld() != null) {
            return super.onTouchEvent(event);
         }
         touched = sprite;
         hand.hold(sprite);
         sprite.setDepth(190);
         if (!dragEnabled) {
            sprite.move(sprite.getX(), sprite.getY() - deck.getCardHeight() / 8);
         }
         touchOffset.set(x - sprite.getX(), y - sprite.getY());
         invalidate();
         return true;

      case MotionEvent.ACTION_MOVE:
         if (touched == null) {
            return super.onTouchEvent(event);
         }
         if (dragEnabled) {
            touched.move(x - touchOffset.x, y - touchOffset.y);
            invalidate();
         }
         return true;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
         if (touched == null) {
            return super.onTouchEvent(event);
         }
         CardSprite dropped = touched;
         touched = null;
         boolean accepted = dragEnabled && event.getActionMasked() == MotionEvent.ACTION_UP
               && slots[0].contains(x, y) && onCardDropListener != null
               && onCardDropListener.onCardDrop(dropped.getCard());
         // An accepted card stays on the table until animatePlayCard takes it out of the hand.
         if (!accepted && hand.getHeld() == dropped) {
            hand.release(returnAnimationDuration());
         }
         invalidate();
         return true;
      }
      return super.onTouchEvent(event);
   }
}
