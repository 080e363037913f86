/*
 * Robolectric tests that play offline Klaverjas on the game screen through the inputs a person
 * uses: dialog button clicks and touch drags from a card sprite to seat 0's slot. Each test sets
 * preferences, builds the play activity and pumps the UI until the state it waits for. A shared
 * helper plays a game by dragging legal cards and, once, tries an illegal card first, checking
 * that the refused card returns to its place.
 */
package org.fenrenex.android.games.klaverjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.rating.EndGameDialog;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.android.view.FenreNexAlertDialog;
import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.human.KlaverjasPlayerMoveDelegate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Offline play on the game screen, worked as a person does: clicks and card drags. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlayTest {
   private KlaverjasApplication app;

   @After
   public void tearDown() {
      // SHORT_MATCH is static, so it is reset after each test to keep the short match from leaking
      // into other tests.
      KlaverjasGame.SHORT_MATCH = false;
   }

   private void launch(KlaverjasVariant variant) {
      app = (KlaverjasApplication) RuntimeEnvironment.getApplication();
      app.getPreferences().setFirstLaunch(false);
      app.getPreferences().setVariant(variant.toString());
      app.getPreferences().setAnimationSpeed(9);
      app.getPreferences().setRoundDelay(0);
      Robolectric.buildActivity(GamePlayActivity.class).setup();
   }

   private KlaverjasModel model() {
      return (KlaverjasModel) app.getGameModel();
   }


   private void click(int id) {
      app.getTopDialog().findViewById(id).performClick();
      ShadowLooper.idleMainLooper();
   }

   private boolean myMove() {
      // As well as seat 0 holding the move, no sprite may be animating, so the card positions drag
      // reads are final.
      return app.getLocalGame().getInitiative(0) == GameAction.MOVE
            && !app.getViewer().getTable().getSpriteManager().isAnimating();
   }

   private void drag(Card card) {
      KlaverjasTable table = app.getViewer().getTable();
      Point from = table.getCardSprite(0, card).getCenter();
      Point to = table.getSlotCenter(0);
      // Down on the card's centre, a move to the slot's centre, then up there: the table receives
      // a whole drag as one sequence.
      touch(table, MotionEvent.ACTION_DOWN, from);
      touch(table, MotionEvent.ACTION_MOVE, to);
      touch(table, MotionEvent.ACTION_UP, to);
      ShadowLooper.idleMainLooper();
   }

   private static void touch(View view, int action, Point point) {
      long now = SystemClock.uptimeMillis();
      // Down time and event time are the same and meta state is 0; recycle returns the event to
      // the pool once it is dispatched.
      MotionEvent event = MotionEvent.obtain(now, now, action, point.x, point.y, 0);
      view.dispatchTouchEvent(event);
      event.recycle();
   }

   /** Drags legal cards until the game ends; the first time a card may not be played, tries it first. */
   private boolean playGameByDragging(boolean tryIllegal) {
      KlaverjasRules rules = new KlaverjasRules(model());
      while (true) {
         UiPump.until("my move or the end of the game", () -> myMove() || app.getTopDialog() instanceof EndGameDialog);
         if (app.getTopDialog() instanceof EndGameDialog) {
            return tryIllegal;
         }
         Card legal = null;
         Card illegal = null;
         // legal and illegal each end as the last such card in hand order; one of each is enough.
         for (Card card : model().getPlayerCards(0)) {
            if (rules.canPlayCard(0, card)) {
               legal = card;
            } else {
               illegal = card;
            }
         }
         int cards = model().getCardCount(0);
         if (tryIllegal && illegal != null) {
            Point home = app.getViewer().getTable().getCardSprite(0, illegal).getCenter();
            drag(illegal);
            // The refused card is animated back, and waiting for the animation to stop makes the
            // position check below exact.
            UiPump.until("the card back in the hand", () -> !app.getViewer().getTable().getSpriteManager().isAnimating());
            // A refused drop must leave the count unchanged (5 stays 5, say) and the sprite back
            // at its earlier centre.
            assertEquals(cards, model().getCardCount(0));
            assertEquals(home, app.getViewer().getTable().getCardSprite(0, illegal).getCenter());
            tryIllegal = false;
         }
         // The legal card is dragged on every pass, ending seat 0's turn: the count drops by one
         // and the card leaves the hand.
         drag(legal);
         assertEquals(cards - 1, model().getCardCount(0));
         assertFalse(model().getPlayerCards(0).contains(legal));
      }
   }

   @Test
   public void aShortMatchIsPlayedByDraggingCards() {
      // Set before launch so the match that starts is the short one; tearDown clears it.
      KlaverjasGame.SHORT_MATCH = true;
      launch(KlaverjasVariant.AMSTERDAMS_UTRECHTS);
      UiPump.until("the trump choice", () -> app.getTopDialog() instanceof SelectSuitDialog);
      // In this Utrechts variant, seat 0 names trump directly through the suit dialog.
      click(R.id.g4a_selectHeartsButton);
      assertEquals(Suit.HEARTS, model().getTrump());
      UiPump.until("my lead", this::myMove);
      // Trump sorts first in the hand: every heart lies left of every other card.
      KlaverjasTable table = app.getViewer().getTable();
      int lastTrump = Integer.MIN_VALUE;
      int firstOther = Integer.MAX_VALUE;
      for (Card card : model().getPlayerCards(0)) {
         int x = table.getCardSprite(0, card).getCenter().x;
         if (card.getSuit() == Suit.HEARTS) {
            lastTrump = Math.max(lastTrump, x);
         } else {
            firstOther = Math.min(firstOther, x);
         }
      }
      assertTrue(lastTrump < firstOther);

      boolean illegalLeft = playGameByDragging(true);
      click(R.id.g4a_endGameDialogSwitchButton);
      assertEquals(View.VISIBLE, app.getTopDialog().findViewById(R.id.g4a_endGameDuplicatePanel).getVisibility());
      click(R.id.g4a_closeButton);
      // Closing the end-game dialog goes on with the next game, where a robot starts.
      UiPump.until("the second game", () -> model().getPublicModel().getStageCounter().getGame() == 1);
      // If the first game never offered an illegal card, the second must, so across both games a
      // refusal has been tried.
      assertFalse("no card was ever refused", playGameByDragging(illegalLeft));
      click(R.id.g4a_closeButton);
      assertTrue(app.getTopDialog() instanceof EndMatchDialog);
      // After the second game the match ends: the match dialog shows and the stage is MATCH.
      assertEquals(Stage.MATCH, model().getStage());
      KlaverjasModel ended = model();
      click(R.id.g4a_closeButton);
      UiPump.until("a new match", () -> app.getTopDialog() instanceof SelectSuitDialog);
      // KlaverjasModel has no equals of its own, so this checks that a new model object replaced
      // the ended one.
      assertNotEquals(ended, model());
   }

   @Test
   public void theOfferedSuitIsShownAndAccepted() {
      launch(KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS);
      UiPump.until("the offered suit", () -> app.getTopDialog() instanceof AcceptTrumpDialog);
      Suit offered = model().getAcceptableTrump();
      click(R.id.acceptButton);
      UiPump.until("my first card", this::myMove);
      // Accepting makes the offered suit trump, with seat 0 as its maker.
      assertEquals(offered, model().getTrump());
      assertEquals(0, model().getTrumpMaker());
   }

   @Test
   public void doublingAndHandMeldAreAskedYesOrNo() {
      launch(KlaverjasVariant.KRAKEN);
      final StringBuilder answers = new StringBuilder();
      AndroidKlaverjasViewer viewer = app.getViewer();
      // A recording delegate replaces the real one: playing, trump and resume calls do nothing,
      // and only the double and hand-meld answers are written down.
      viewer.setMoveDelegate(new KlaverjasPlayerMoveDelegate() {
         public boolean playCard(int slot, Card card, boolean meldStuk) { return false; }
         public boolean acceptDouble(boolean accept) { answers.append("double " + accept + ";"); return true; }
         public boolean acceptTrump(boolean accept) { return false; }
         public boolean selectTrump(Suit trump) { return false; }
         public void acceptHandMeld(boolean meld, boolean stuk) { answers.append("meld " + meld + " " + stuk + ";"); }
         public void resumePlay() { }
         public void continueGame() { }
      });
      viewer.startDouble();
      assertTrue(app.getTopDialog() instanceof FenreNexAlertDialog);
      click(R.id.g4a_dialogButton0);
      viewer.startAcceptHandMeld(50, Card._KH, true);
      click(R.id.g4a_dialogButton0);
      viewer.startAcceptHandMeld(20, Card._9C, false);
      click(R.id.g4a_dialogButton1);
      // The expected string ties dialog button 0 to yes and button 1 to no, in call order.
      assertEquals("double true;meld true true;meld false false;", answers.toString());
   }
}
