/*
 * Lays out a four-player klaverjas table and drives the sprites that show the trump marker, meld
 * (roem) labels, down icons and action texts. Hand 0 sits at the bottom, 1 on the left, 2 at the
 * top and 3 on the right; players p and p+2 form team p%2. setTrump records trump and trumpMaker,
 * which onLayout uses to re-place the trump sprite after a resize. onLayout also computes center,
 * which showTrickRoem uses to place a pending roem label. animateTrickRoem consumes that label, so
 * it does nothing unless showTrickRoem ran first.
 */
package org.fenrenex.android.games.klaverjas;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;

import org.fenrenex.android.FenreNexConfig;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.card.Deck;
import org.fenrenex.android.card.Hand;
import org.fenrenex.android.card.TrickTakingCardTable;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.paintable.Paintable;
import org.fenrenex.android.paintable.TextOverlayPaintable;
import org.fenrenex.android.sprite.BitmapPaintable;
import org.fenrenex.android.sprite.FadeAnimation;
import org.fenrenex.android.sprite.LabelSprite;
import org.fenrenex.android.sprite.MoveAnimation;
import org.fenrenex.android.sprite.PaintableSprite;
import org.fenrenex.android.sprite.ParallelAnimation;
import org.fenrenex.android.sprite.SpriteManager;
import org.fenrenex.android.util.ResourceLoader;
import org.fenrenex.card.Suit;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.games.card.klaverjas.TrumpLevel;

public class KlaverjasTable extends TrickTakingCardTable {

   private final PaintableSprite[] downSprite;
   
   /**
    * Starts with no paintable and disabled; setTrump gives it a suit image and enables it, and
    * clearTrump disables it again.
    */
   private final PaintableSprite trumpSprite;
   
   /**
    * Null while no trump is chosen; onLayout then skips placing the trump sprite.
    */
   private Suit trump;
   
   private int trumpMaker;
   
   private final Paintable starterIcon;
   
   /**
    * Computed by every onLayout call, so showTrickRoem before the first layout centres its label
    * at (0,0).
    */
   private final Point center;
   
   /**
    * Set by showTrickRoem and cleared by animateTrickRoem once it has scheduled the label's move.
    */
   private LabelSprite roemLabel;
   
   public KlaverjasTable(final FenreNexActivity uiActivity, final ThrottledExecutor executor) {
      super(uiActivity, executor, 4);
      setPreSelectEnabled(true);
      // Until setTrump runs, the player's own hand is sorted with the no-trump comparator.
      getHand(0).setCardComparator(new NoTrumpKlaverjasComparator());
      Resources resources = getResources();
      SpriteManager spriteManager = getSpriteManager();
      trumpSprite = new PaintableSprite(null);
      trumpSprite.setDepth(-1);
      trumpSprite.setEnabled(false);
      spriteManager.addSprite(trumpSprite);
      downSprite = new PaintableSprite[2];
      for (int i = 0; i < 2; i++) {
         downSprite[i] =
               new PaintableSprite(new BitmapPaintable(resources, R.drawable.down));
         downSprite[i].setEnabled(false);
         // Depth 1001 draws the down icons above the other sprites; in this class only clearDown
         // touches them after construction.
         downSprite[i].setDepth(1001);
         spriteManager.addSprite(downSprite[i]);
      }

      starterIcon = new BitmapPaintable(resources, R.drawable.trump_starter);
      
      center = new Point();
   }
   
   /**
    * Caps card size so four cards fit across the width and two and a half cards fit down the
    * height, each less twice the overlap. Example: 1080x1920 gives at most 264 by 762 pixels.
    */
   private void applyCardSizeHeuristic(int parentWidth, int parentHeight) {
      int overlap = 3;
      int maxCardWidth = parentWidth / 4 - 2 * overlap;
      int maxCardHeight = (int)(parentHeight / 2.5) - 2 * overlap;
      getDeck().setMaxSize(getPreferences(), maxCardWidth, maxCardHeight);
   }
   
   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);

      int width = right - left;
      int height = bottom - top;
      
      applyCardSizeHeuristic(width, height);
      
      Deck deck = getDeck();

      Hand hand2 = getHand(2);
      int topBound = top + 4;
      // If four card heights fit, the top hand sits fully on screen 4 pixels below the top edge.
      if(height > 4 * deck.getCardHeight()) {
         topBound = top + 4; // no panel, it fits
      }
      else {
         // Otherwise the top hand is pushed half a card above the view. With banners on, it is
         // pulled back down so it clears a 52-unit panel, and its label goes to the left-middle
         // layout below that panel.
         topBound= top - deck.getHeight()/2;
         if(FenreNexConfig.showBanners(getActivity())) {
            hand2.setLeftMiddleLabelLayout(true);
            int panelHeight = ResourceLoader.getPixels(getResources(), 52);
            hand2.setMinLabelY(panelHeight+2);
            topBound = Math.max(topBound, panelHeight + 4 - deck.getHeight());
         }
      }
      
      // The side hands get a column one card width plus 40 pixels wide; the top and bottom hands
      // take a card height plus 2 pixels.
      int leftBound = deck.getWidth() + 40;
      int rightBound = right - deck.getWidth() - 40;
      int topPlayBound = topBound + deck.getHeight() + 2;
      int bottomPlayBound = bottom - deck.getHeight() - 2;

      // hand cards
      getHand(0).layout(0, bottomPlayBound, right, bottom, getWidth(), getHeight());
      getHand(1).layout(0, 4, leftBound, bottomPlayBound, getWidth(), getHeight());
      getHand(2).layout(leftBound, topBound, rightBound, topPlayBound, getWidth(), getHeight());
      getHand(3).layout(rightBound, 4, right, bottomPlayBound, getWidth(), getHeight());

      // cards on table
      int mx = left + width / 2 - deck.getWidth() / 2;
      int my = topBound + (bottom - topBound) / 2 - deck.getHeight() / 2;
      // Side slots sit 5/8 of a card width left and right of the middle slot, so they overlap it
      // by 3/8 card. Example: card width 80 gives lx = mx-50 and rx = mx+50.
      int lx = mx - deck.getWidth() * 5 / 8;
      int rx = mx + deck.getWidth() * 5 / 8;

      getTableSlot(0).layout(mx, bottomPlayBound - deck.getHeight(), mx + deck.getWidth(),
            bottomPlayBound);
      getTableSlot(1).layout(lx, my, lx + deck.getWidth(), my + deck.getHeight());
      getTableSlot(2).layout(mx, topPlayBound, mx + deck.getWidth(), topPlayBound + deck.getHeight());
      getTableSlot(3).layout(rx, my, rx + deck.getWidth(), my + deck.getHeight());

      // (lx + rx + width)/2 equals mx + width/2, the horizontal middle of the centre slots; y is
      // the midpoint of the play area between the top and bottom hands.
      center.x = (lx + rx + deck.getWidth())/2;
      center.y = (topPlayBound + bottomPlayBound)/2;
      if(trump != null) {
         layoutTrumpSprite();
      }

      layoutActivePlayer(false);
   }

   /**
    * Starts from the origin of the first sprite in that player's table slot and insets the marker
    * 4 pixels from the edge facing that player. It is centred along the other axis, with +1 pixel
    * horizontally for top and bottom. The slot must already hold a sprite at index 0.
    */
   private Point calcTrumpSpritePos(int trumpPlayer) {
      Point res = getTableSlot(trumpPlayer).getSprite(0).getOrigin();
      Deck deck = getDeck();
      switch (trumpPlayer) {
      case 0:
         res.x += (deck.getWidth() - trumpSprite.getWidth()) / 2 + 1;
         res.y += deck.getHeight() - trumpSprite.getHeight() - 4;
         break;

      case 1:
         res.x += 4;
         res.y += (deck.getHeight() - trumpSprite.getHeight()) / 2;
         break;

      case 2:
         res.x += (deck.getWidth() - trumpSprite.getWidth()) / 2 + 1;
         res.y += 4;
         break;

      case 3:
         res.x += deck.getWidth() - trumpSprite.getWidth() - 4;
         res.y += (deck.getHeight() - trumpSprite.getHeight()) / 2;
         break;
      }
      
      return res;
   }
   
   private void layoutTrumpSprite() {
      Point p = calcTrumpSpritePos(trumpMaker);
      trumpSprite.move(p);
   }

   /**
    * Creates the pending roem label at full transparency, centred on the play area, and fades it
    * in. The label stays in roemLabel until animateTrickRoem moves it.
    */
   public void showTrickRoem(int trickWinner, int roem) {
      SpriteManager spriteManager = getSpriteManager();
      Resources resources = getResources();
      roemLabel = new LabelSprite(getResources().getDrawable(R.drawable.g4a_name_frame));
      roemLabel.setAlpha(0);
      roemLabel.setDepth(300);
      roemLabel.getBackground().setState(
            new int[] { android.R.attr.state_active });
      roemLabel.getPaint().setTextSize(
            resources.getDimension(R.dimen.g4a_nameLabelSize));

      int duration = getPreferences()
            .getAnimationDuration(100, 1000);
      FadeAnimation fadeAnimation = new FadeAnimation(roemLabel, 0, 255, duration);

      roemLabel.setText(String.valueOf(roem));
      roemLabel.calculateSize();
      int rx = roemLabel.getWidth();
      int ry = roemLabel.getHeight();
      int px = center.x - rx / 2;
      int py = center.y - ry / 2;
      roemLabel.move(px, py);
      spriteManager.addSprite(roemLabel);
      spriteManager.scheduleAnimation(fadeAnimation, null, 0);
   }
   
   public void animateTrickRoem(int trickWinner, final int trickWinnerTotalRoem) {
      if(roemLabel != null) {
         final SpriteManager spriteManager = getSpriteManager();
         int duration = takeTrickAnimationDuration();
         // Captured in a final local because roemLabel is set to null before the completion
         // callback runs.
         final LabelSprite roem0 = roemLabel;
         
         LabelSprite label0 = getHand(trickWinner).getLabelSprite();
         Point p0 = label0.getPosition();
         // Centres the roem label on the winner's name label. Example: a 120-wide name label and a
         // 40-wide roem label give an x offset of 40.
         int p0x = p0.x + (label0.getWidth() - roem0.getWidth())/2;
         int p0y = p0.y + (label0.getHeight() - roem0.getHeight())/2;
         MoveAnimation moveAnimation = new MoveAnimation(roem0, 
               roem0.getPosition(), 
               new Point(p0x, p0y), 
               duration);
         ParallelAnimation parallelAnimation = new ParallelAnimation();
         parallelAnimation.addAnimation(moveAnimation);
         
         // A clone flies to the partner (player index + 2 mod 4) at the same time, so both team
         // members' labels receive the roem.
         final LabelSprite roem1 = (LabelSprite)roemLabel.clone();
         Hand hand1 = getHand((trickWinner+2) % 4);
         spriteManager.addSprite(roem1);

         LabelSprite label1 = hand1.getLabelSprite();
         Point p1 = label1.getPosition();
         int p1x = p1.x + (label1.getWidth() - roem1.getWidth())/2;
         int p1y = p1.y + (label1.getHeight() - roem1.getHeight())/2;
         MoveAnimation roem1Animation = new MoveAnimation(roem1, 
               roem1.getPosition(), 
               new Point(p1x, p1y), 
               duration);
         
         parallelAnimation.addAnimation(roem1Animation);
         
         spriteManager.scheduleAnimation(parallelAnimation, new Runnable() {
            @Override
            public void run() {
               spriteManager.removeSprite(roem0);
               spriteManager.removeSprite(roem1);
               // Only after both moves finish are the two flying labels removed and the team's
               // running roem written into the name labels.
               showRoem(trickWinner % 2, trickWinnerTotalRoem);
            }}, 0);
         roemLabel = null;
      }
   }
   
   public void showRoem(int team, int roem) {
      // A roem of 0 becomes null, which clears the label details instead of showing "0".
      String roemString = roem == 0 ? null : String.valueOf(roem);
      // Writes to hand team and hand team+2, so team must be 0 or 1.
      getHand(team).setLabelDetails(roemString);
      if(team == 1) {
         getHand(team+2).setLabelDetails(roemString);
      }
      else {
         getHand(team+2).setLabelDetails(roemString);
      }
      
      requestLayout();

   }
   
   public void showHandRoem(int team, int roem, boolean stuk) {
      StringBuilder sb = new StringBuilder();
      // Example: roem 50 with stuk gives "50+stuk". Roem 0 without stuk gives an empty builder, so
      // the details are cleared with null.
      sb.append(roem == 0 ? "" : String.valueOf(roem));
      if(stuk) {
         sb.append("+stuk");
      }
      String roemString = sb.length() == 0 ? null : sb.toString();
      getHand(team).setLabelDetails(roemString);
      requestLayout();
      
      float animationMultiplier = 1.0f;
      // Bigger melds animate longer: 200 or more gives 2.5, 100 to 199 gives 2.0, 50 to 99 gives
      // 1.5, and anything lower gives 1.0. For example, 120 gives 2.0.
      if(roem >= 200) {
         animationMultiplier = 2.5f; 
      }
      else if(roem >= 100) {
         animationMultiplier = 2.0f;
      }
      else if(roem >= 50) {
         animationMultiplier = 1.5f;
      }
      getHand(team).animateAction(roemString, Color.CYAN, getPreferences().getAnimationSpeed(), true, animationMultiplier);      
   }

   public void animateDown(int player) {
      String down = getResources().getString(R.string.actionDown);
      getHand(player).animateAction(down, Color.RED, getPreferences().getAnimationSpeed(), false, 2.0f);

   }

   public void showStartingPlayer(int player) {
      Hand handDisplay = getHand(player);
      handDisplay.getLabelSprite().setIconRight(starterIcon);
      handDisplay.layoutLabel();
   }

   public void setTrump(int player, Suit trump, boolean endShuffleFirst, TrumpLevel trumpLevel) {
      // remove any other trump markers
      for(int i = 0; i < 4; i++) {
         getHand(i).getLabelSprite().setIconRight(null);
      }
      
      int duration = getPreferences().getAnimationDuration(200, 2000);
      // When the shuffle should end first, the hand re-sorts with an animation; otherwise the
      // trump comparator takes effect at once.
      if(endShuffleFirst) {
         getHand(0).animateChangeCardComparator(new TrumpKlaverjasComparator(trump), duration);
      }
      else {
         getHand(0).setCardComparator(new TrumpKlaverjasComparator(trump));
      }
      // Stored so onLayout can place the trump sprite again after a size change.
      this.trumpMaker = player;
      this.trump = trump;
      
      
      String kraakReplacement = null;
      // The trump level sets how many X marks overlay the suit: none, one, two or three. Any other
      // level throws.
      switch (trumpLevel) {
      case NORMAL:
         break;
         
      case KRAAK:
         kraakReplacement = "X";
         break;
         
      case REKRAAK:
         kraakReplacement = "XX";
         break;

      case SUPERKRAAK:
         kraakReplacement = "XXX";
         break;
         
      default:
         throw new RuntimeException(String.valueOf(trumpLevel));
      }

      TextOverlayPaintable paintable = new TextOverlayPaintable(getSuitImage(trump));
      paintable.setText(kraakReplacement);
      trumpSprite.setPaintable(paintable);
      layoutTrumpSprite();
      // Alpha is reset to full because animateSelectTrump fades the sprite from 0 afterwards, and
      // a previous fade may have left it partly transparent.
      trumpSprite.setAlpha(255);
      trumpSprite.setEnabled(true);

      // The same level marks also go on a small suit icon at the right of the trump maker's name
      // label.
      Hand handDisplay = getHand(trumpMaker);
      TextOverlayPaintable p2 = new TextOverlayPaintable(getSuitIcon(trump));
      p2.setText(kraakReplacement);
      handDisplay.getLabelSprite().setIconRight(p2);
      handDisplay.layoutLabel();
   }

   public void animateSelectTrump(int player, Suit trump) {
      int duration = getPreferences().getAnimationDuration(200, 2000);
      // setTrump runs first so the sprite has its paintable and position before the fade from 0 to
      // 255 begins.
      setTrump(player, trump, true, TrumpLevel.NORMAL);
      FadeAnimation fadeAnimation = new FadeAnimation(trumpSprite, 0, 255, duration);
      getSpriteManager().scheduleAnimation(fadeAnimation, null, 0);
      
   }

   /**
    * Does nothing when the double is refused. When it is accepted, the trump marker slides toward
    * the new player's slot, and on completion setTrump redraws it with the new level. The player's
    * label is updated at once with the level's move text.
    */
   public void animateAcceptDouble(final int player, final TrumpLevel trumpLevel, boolean accept) {
      if(accept) {
         Point target= calcTrumpSpritePos(player);
         int duration= getPreferences().getAnimationDuration(100, 1000);
         // The trump suit is captured now so the completion callback redraws the marker with the
         // suit that was current when the double was accepted.
         final Suit curTrump = trump;
   
         MoveAnimation moveAnimation = new MoveAnimation(trumpSprite, trumpSprite.getPosition(), target, duration);
         
         getSpriteManager().scheduleAnimation(moveAnimation, new Runnable() {
   
            @Override
            public void run() {
               setTrump(player, curTrump, false, trumpLevel);
            }
         }, 0);
         
         int stringkey;
         switch (trumpLevel) {
         case KRAAK:
            stringkey = R.string.trumpLevelKraakMove;
            break;
         case REKRAAK:
            stringkey = R.string.trumpLevelReKraakMove;
            break;
         case SUPERKRAAK:
            stringkey = R.string.trumpLevelSuperKraakMove;
            break;
         
         // The normal level has no move text and falls through to this throw, so callers pass only
         // a raised level.
         default:
            throw new RuntimeException(String.valueOf(trumpLevel));
         }
         
         getHand(player).setLabelDetails(getResources().getString(stringkey));
      }
   }

   public void animateHandRoem(final int player, final int totalRoem, final int stukPlayer) {
      final Hand myHand = getHand(player);
      final Hand partnerHand = getHand((player + 2) % 4);

      // A negative stukPlayer means no stuk; the label details then stay unchanged until
      // showHandRoem runs.
      if (stukPlayer >= 0) {
         String details = String.valueOf(totalRoem);
         if (player == stukPlayer) {
            details += " Stuk";
         }
         else if (stukPlayer >= 0) {
            getHand(stukPlayer).setLabelDetails("Stuk");
         }

         myHand.setLabelDetails(details);
      }

      final SpriteManager spriteManager = getSpriteManager();
      int duration = takeTrickAnimationDuration();
      final LabelSprite animLabel = new LabelSprite(getResources().getDrawable(R.drawable.g4a_name_frame));
      animLabel.setText(String.valueOf(totalRoem));
      spriteManager.addSprite(animLabel);
      Point point1 = myHand.getLabelSprite().getPosition();
      Point point2 = partnerHand.getLabelSprite().getPosition();
      // A temporary label carrying the total travels from the player's name label to the
      // partner's.
      MoveAnimation autoplaceAnimation = new MoveAnimation(animLabel, point1, point2,
            duration);
      spriteManager.scheduleAnimation(autoplaceAnimation, new Runnable() {
         @Override
         public void run() {
            spriteManager.removeSprite(animLabel);
            // The final details go to the hand with index player % 2, with stuk marked only when
            // the player holds it.
            showHandRoem(player % 2, totalRoem, player == stukPlayer);
         }
      }, 0);
   }

   /**
    * Resets to the pre-trump state: no-trump sorting for hand 0, a hidden marker, and no
    * right-hand icons. Because trump is null, onLayout no longer places the marker.
    */
   public void clearTrump() {
      trump = null;
      getHand(0).setCardComparator(new NoTrumpKlaverjasComparator());
      trumpSprite.setEnabled(false);
      for (int i = 0; i < 4; i++) {
         Hand handDisplay = getHand(i);
         handDisplay.getLabelSprite().setIconRight(null);
         handDisplay.layoutLabel();
      }
      
   }

   public void clearRoem() {
      for (int i = 0; i < 4; i++) {
         // Sets details on the label sprites directly without calling layoutLabel.
         getHand(i).getLabelSprite().setDetails(null);
      }
   }

   public void clearDown() {
      downSprite[0].setEnabled(false);
      downSprite[1].setEnabled(false);
   }

   /**
    * Team 0's caption goes on hands 0 and 2, team 1's on hands 1 and 3. Example: score 82 with
    * roem 20 gives "82+20", and with roem 0 just "82".
    */
   public void showScores(int team0Score, int team0Roem, int team1Score, int team1Roem) {
      String team0Caption = String.valueOf(team0Score);
      if (team0Roem > 0) {
         team0Caption += "+" + team0Roem;
      }
      getHand(0).getLabelSprite().setDetails(team0Caption);
      getHand(2).getLabelSprite().setDetails(team0Caption);

      String team1Caption = String.valueOf(team1Score);
      if (team1Roem > 0) {
         team1Caption += "+" + team1Roem;
      }
      getHand(1).getLabelSprite().setDetails(team1Caption);
      getHand(3).getLabelSprite().setDetails(team1Caption);

      // Labels are laid out again because the caption width changes, then the view is invalidated
      // to repaint.
      getHand(0).layoutLabel();
      getHand(1).layoutLabel();
      getHand(2).layoutLabel();
      getHand(3).layoutLabel();

      invalidate();
   }

   public void animateRoemAction(int player, int totalRoem, boolean stuk) {
      String details = null;
      
      // A roem of 0 with stuk shows "Stuk" and without stuk shows nothing. For example, 40 with
      // stuk gives "40+Stuk".
      if (totalRoem == 0) {
         details = stuk ? "Stuk" : null;
      }
      else {
         details = String.valueOf(totalRoem);
         if (stuk) {
            details += "+Stuk";
         }
      }

      if (details != null) {
         // Only a non-null text is passed to the inherited animateAction, so a hand with neither
         // roem nor stuk shows no action.
         animateAction(player, details);
      }
   }

   public void announcePit(int player) {
      String pit = getResources().getString(R.string.actionSlam);
      // Shown in yellow with a 1.5 duration multiplier.
      getHand(player).animateAction(pit, Color.YELLOW, getPreferences().getAnimationSpeed(), true, 1.5f);
   }

   public void clearActions() {
      for (int i = 0; i < 4; i++) {
         getHand(i).clearAction();
      }
   }

}
