/*
 * Starts the activity on a fresh install and steps through the help dialog, the settings dialog
 * and the online-or-offline choice into an offline match. In the settings dialog the test checks
 * that the variant radio buttons match the option manager's variants one for one, and that the
 * chosen variant is stored. It then chooses trump, plays one card for seat 0, and waits until the
 * three other seats have answered.
 */
package org.fenrenex.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import android.widget.RadioGroup;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.OnlineOrOfflineDialog;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.android.view.HelpDialog;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A fresh install walks through help, variant choice and online-or-offline into an offline match. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

   @Test
   public void firstLaunchEndsInOfflineMatchAgainstRobots() {
      KlaverjasApplication app =
            Robolectric.buildActivity(GamePlayActivity.class).setup().get().getGameApplication();
      // With default preferences the first launch is still set, so help is the first dialog shown.
      assertTrue(app.getTopDialog() instanceof HelpDialog);
      click(app, R.id.g4a_closeButton);

      FenreNexDialog settings = app.getTopDialog();
      assertTrue(settings instanceof GameSettingsDialog);
      RadioGroup group = settings.findViewById(R.id.g4a_variantGroup);
      List<? extends GameVariant> variants = app.getConfig().createOptionManager().getVariants();
      // There is one radio button per variant, in the same order, and each button's tag is its
      // variant's toString text.
      assertEquals(variants.size(), group.getChildCount());
      for (int i = 0; i < variants.size(); i++) {
         assertEquals(variants.get(i).toString(), group.getChildAt(i).getTag());
      }
      // The button to click is found through the variant's index in that list, which the loop
      // above tied to the button order.
      group.getChildAt(variants.indexOf(KlaverjasVariant.ROTTERDAMS_UTRECHTS)).performClick();
      click(app, R.id.g4a_acceptButton);
      // The choice is stored as the variant's name text.
      assertEquals("ROTTERDAMS_UTRECHTS", app.getPreferences().getVariant());

      assertTrue(app.getTopDialog() instanceof OnlineOrOfflineDialog);
      // No game exists until online or offline has been chosen.
      assertNull(app.getLocalGame());
      click(app, R.id.g4a_offline);

      // The human at seat 0 starts the match by choosing trump.
      KlaverjasModel model = (KlaverjasModel) app.getGameModel();
      assertEquals(KlaverjasVariant.ROTTERDAMS_UTRECHTS, model.getGameOptions().getVariant());
      // Starting the offline match clears the first-launch flag.
      assertFalse(app.getPreferences().isFirstLaunch());
      assertEquals(GameAction.MOVE, app.getLocalGame().getInitiative(0));
      assertTrue(app.getTopDialog() instanceof SelectSuitDialog);
      click(app, R.id.g4a_selectSpadesButton);

      // Seat 0 leads; the robots at seats 1 to 3 answer on their own.
      assertEquals(GameAction.MOVE, app.getLocalGame().getInitiative(0));
      assertTrue(app.getViewer().onCardDrop(model.getPlayerCards(0).get(0)));
      // Waits until seat 3 has fewer than its 8 cards, for at most 2000 rounds of 16 ms. After
      // that every seat must hold 7, meaning each seat played once to the first trick.
      for (int i = 0; i < 2000 && model.getCardCount(3) == 8; i++) {
         ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      }
      for (int seat = 0; seat < 4; seat++) {
         assertEquals(7, model.getCardCount(seat));
      }
   }

   /**
    * Clicks the view in the top dialog, then idles the main looper so the resulting dialog change
    * is in place.
    */
   private static void click(KlaverjasApplication app, int id) {
      app.getTopDialog().findViewById(id).performClick();
      ShadowLooper.idleMainLooper();
   }
}
