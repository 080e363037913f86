/*
 * Robolectric tests that drive the game screen through the hint button. launch prepares the
 * application (purchase flag, first-launch flag, variant), builds the play activity and pumps the
 * UI until the suit offer appears. One test follows the unpaid path into the shop. The other
 * compares what the paid hint shows with what the Klover robot picks for seat 0 on the same model.
 */
package org.fenrenex.android.games.klaverjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.view.FenreNexAlertDialog;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.billing.Billing;
import org.fenrenex.card.Suit;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.robot.Klover;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The hint buttons: locked behind the purchase check, and what they show once paid. */
@RunWith(RobolectricTestRunner.class)
public class HintTest {
   private KlaverjasApplication app;

   private FenreNexActivity activity;

   /** Starts an offline match in a variant that offers seat 0 a suit first. */
   private void launch(boolean paid) {
      app = (KlaverjasApplication) RuntimeEnvironment.getApplication();
      // This flag splits the two paths under test: false leads to the shop, true to real hints.
      app.getBilling().setPaid(Billing.FULL_VERSION, paid);
      app.getPreferences().setFirstLaunch(false);
      app.getPreferences().setVariant(KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS.toString());
      activity = Robolectric.buildActivity(GamePlayActivity.class).setup().get();
      UiPump.until("the offered suit", () -> app.getTopDialog() instanceof AcceptTrumpDialog);
   }


   private void clickInDialog(int id) {
      app.getTopDialog().findViewById(id).performClick();
      // Runs the UI work the click posted, so the next dialog or state is in place before the
      // caller asserts.
      ShadowLooper.idleMainLooper();
   }

   private boolean shopShows() {
      FenreNexDialog top = app.getTopDialog();
      return top instanceof FenreNexAlertDialog && ((FenreNexAlertDialog) top).getDialogId() == R.id.g4a_shopDialog;
   }

   @Test
   public void unpaidHintButtonsOpenTheShopAndBuyingLeavesHintsOff() {
      launch(false);
      // An alpha below 1 is how the locked hint button shows on the offer dialog.
      assertTrue(app.getTopDialog().findViewById(R.id.g4a_hintButton).getAlpha() < 1f);
      clickInDialog(R.id.g4a_hintButton);
      assertTrue(shopShows());
      clickInDialog(R.id.g4a_dialogButton0);
      // The stand-in store does not sell: a second alert says so, and hints stay off.
      assertTrue(shopShows());
      clickInDialog(R.id.g4a_dialogButton0);
      assertFalse(activity.isHintEnabled());

      // Passing the offered suit closes the offer dialog; the screen's own hint button must then
      // still lead to the shop.
      clickInDialog(R.id.rejectButton);
      activity.findViewById(R.id.g4a_hintButton).performClick();
      ShadowLooper.idleMainLooper();
      assertTrue(shopShows());
   }

   @Test
   public void paidHintsFocusTheSuggestedAnswerAndPointAtTheSuggestedCard() {
      launch(true);
      KlaverjasModel model = (KlaverjasModel) app.getGameModel();
      // The robot works out seat 0's answer from the same model, giving the answer the hint is
      // expected to focus.
      boolean accept = new Klover(model, 0, 1).acceptTrump();
      clickInDialog(R.id.g4a_hintButton);
      View suggested = app.getTopDialog().findViewById(accept ? R.id.acceptButton : R.id.rejectButton);
      assertTrue(suggested.isFocused());
      suggested.performClick();
      // When all four pass the offered suit, seat 0 chooses another.
      UiPump.until("the trump choice or play", () -> app.getTopDialog() instanceof SelectSuitDialog || model.getState() == KlaverjasState.PLAY);
      if (app.getTopDialog() instanceof SelectSuitDialog) {
         // The offered suit was already passed, so another is picked: spades if hearts was
         // offered, hearts otherwise.
         clickInDialog(model.getAcceptableTrump() == Suit.HEARTS ? R.id.g4a_selectSpadesButton : R.id.g4a_selectHeartsButton);
      }
      // Waiting for the animation to stop keeps sprite positions from moving between the hint and
      // the measurement.
      UiPump.until("my move", () -> app.getLocalGame().getInitiative(0) == GameAction.MOVE
            && model.getState() == KlaverjasState.PLAY
            && !app.getViewer().getTable().getSpriteManager().isAnimating());
      PlayCard hint = (PlayCard) new Klover(model, 0, 3).getMove();
      activity.findViewById(R.id.g4a_hintButton).performClick();

      final List<float[]> lines = new ArrayList<float[]>();
      // A Canvas whose drawLine only records its endpoints, so the hint view's drawing can be
      // checked as numbers.
      Canvas recorder = new Canvas() {
         @Override
         public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[] { startX, startY, stopX, stopY });
         }
      };
      app.getViewer().getHintView().draw(recorder);
      KlaverjasTable table = app.getViewer().getTable();
      Point card = table.getCardSprite(0, hint.getCard()).getCenter();
      Point slot = table.getSlotCenter(0);
      int w = table.getDeck().getCardWidth();
      int h = table.getDeck().getCardHeight();
      assertEquals(1, lines.size());
      float[] line = lines.get(0);
      // The arrow leaves the suggested card and heads for seat 0's slot.
      assertEquals(card.x - w / 4, line[0], 0.5f);
      assertEquals(card.y - h / 4, line[1], 0.5f);
      float toX = slot.x, toY = slot.y + h / 4;
      // The 2-D cross product of the arrow's direction and the vector to the target is zero when
      // the target lies on the arrow's line. Divided by the distance, it gives the target's offset
      // from that line. For example, arrow (0,0)-(3,4) and target (6,8) give 3*8 - 4*6 = 0.
      float cross = (line[2] - line[0]) * (toY - line[1]) - (line[3] - line[1]) * (toX - line[0]);
      assertEquals(0, cross / (float) Math.hypot(toX - line[0], toY - line[1]), 1f);
      // The arrow must end short of the target point.
      assertTrue(Math.hypot(line[2] - line[0], line[3] - line[1]) < Math.hypot(toX - line[0], toY - line[1]));
   }
}
