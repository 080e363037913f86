/*
 * Runs each named scenario through ScenarioStart.run to its end and checks the state it leaves
 * behind: the logged-in account, the top dialog or the slide menu's visibility. The settings
 * scenario only has to finish without a failure.
 */
package org.fenrenex.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.games.klaverjas.test.AccountSwitchScenario;
import org.fenrenex.android.games.klaverjas.test.LoginScenario;
import org.fenrenex.android.games.klaverjas.test.MenuScenario;
import org.fenrenex.android.games.klaverjas.test.PlayGameScenario;
import org.fenrenex.android.games.klaverjas.test.RatingDialogScenario;
import org.fenrenex.android.games.klaverjas.test.SettingsScenario;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The scenarios of logging in, the slide menu, online play, ratings and settings, each run to its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScenarioTest {

   /**
    * Puts the static KlaverjasGame.SHORT_MATCH back to false after each test, whatever the
    * scenario left in it.
    */
   @After
   public void restore() {
      KlaverjasGame.SHORT_MATCH = false;
   }

   @Test
   public void loginScenarioStartsTheAccountsMatch() throws Exception {
      KlaverjasApplication application = ScenarioStart.run(new LoginScenario());
      assertEquals("player", application.getAccount().getName());
      assertTrue(application.getTopDialog() instanceof SelectSuitDialog);
   }

   @Test
   public void menuScenarioLeavesTheMenuClosed() throws Exception {
      KlaverjasApplication application = ScenarioStart.run(new MenuScenario());
      // After the menu scenario the slide menu view is INVISIBLE rather than GONE.
      assertEquals(View.INVISIBLE, application.getCurrentActivity().findViewById(R.id.g4a_slideMenu).getVisibility());
   }

   @Test
   public void playGameScenarioEndsTheOnlineMatch() throws Exception {
      KlaverjasApplication application = ScenarioStart.run(new PlayGameScenario());
      // The online match is over, so the end-of-match dialog is on top, and the account is the one
      // the scenario ended logged in as.
      assertTrue(application.getTopDialog() instanceof EndMatchDialog);
      assertEquals("newplayer", application.getAccount().getName());
   }

   @Test
   public void accountSwitchScenarioEndsInTheNewAccount() throws Exception {
      KlaverjasApplication application = ScenarioStart.run(new AccountSwitchScenario());
      assertEquals("testplayer", application.getAccount().getName());
   }

   @Test
   public void settingsScenarioStoresTheSliders() throws Exception {
      // Passes when the scenario runs to its end without throwing.
      ScenarioStart.run(new SettingsScenario());
   }

   @Test
   public void ratingDialogScenarioRunsInTheNextMatch() throws Exception {
      // The rating scenario ends logged in as "newplayer".
      KlaverjasApplication application = ScenarioStart.run(new RatingDialogScenario());
      assertEquals("newplayer", application.getAccount().getName());
   }
}
