/*
 * Checks the report scenarios end to end, and then reports a game by hand and loads it back. In
 * the last test, seat 0 plays legal cards until seats 0 to 2 have cards on the table. The test
 * then captures the position as text, sends a report through ReportActivity, loads report 0, and
 * compares the loaded model's position text with the one captured.
 */
package org.fenrenex.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.games.klaverjas.test.LoadGameFailedScenario;
import org.fenrenex.android.games.klaverjas.test.ReportScenario;
import org.fenrenex.android.games.klaverjas.test.ReportScenario2;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.report.ReplayActivity;
import org.fenrenex.android.report.ReportActivity;
import org.fenrenex.card.Card;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Reporting a game, reviewing it and loading it back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportScenarioTest {

   /**
    * Puts the static short-match flag back to false after each test.
    */
   @After
   public void restore() {
      KlaverjasGame.SHORT_MATCH = false;
   }

   @Test
   public void reportScenarioReportsGameZeroAndLoadsIt() throws Exception {
      // Only report 0 exists afterwards, so the scenario stored exactly the first report.
      KlaverjasApplication application = ScenarioStart.run(new ReportScenario());
      assertTrue(application.getServer().getReport(0) != null);
      assertNull(application.getServer().getReport(1));
   }

   @Test
   public void reportScenario2ReviewsTheReportedGame() throws Exception {
      KlaverjasApplication application = ScenarioStart.run(new ReportScenario2());
      assertTrue(application.getCurrentActivity() instanceof ReplayActivity);
   }

   @Test
   public void loadGameFailedScenarioShowsTheFailure() throws Exception {
      // Passes when the scenario ends without throwing.
      ScenarioStart.run(new LoadGameFailedScenario());
   }

   @Test
   public void loadingAReportGivesTheReportedPosition() {
      // Preferences are set before the activity is built, so the match starts at once with no
      // delay between rounds.
      KlaverjasApplication app = (KlaverjasApplication) RuntimeEnvironment.getApplication();
      app.getPreferences().setFirstLaunch(false);
      app.getPreferences().setRoundDelay(0);
      Robolectric.buildActivity(GamePlayActivity.class).setup();
      // Waits for the trump dialog for at most 1000 rounds of 16 ms.
      for (int i = 0; i < 1000 && !(app.getTopDialog() instanceof SelectSuitDialog); i++) {
         ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      }
      app.getTopDialog().findViewById(R.id.g4a_selectClubsButton).performClick();
      KlaverjasModel model = (KlaverjasModel) app.getGameModel();
      // The rules object picks a card the model accepts for seat 0.
      KlaverjasRules rules = new KlaverjasRules(model);
      // The loop ends once seat 2 has a card on the table, or after 1000 rounds. A card is dropped
      // only when it is seat 0's turn and seat 0 has not yet played, and each round idles 16 ms so
      // the robot seats can answer.
      for (int i = 0; i < 1000 && model.getTableCards().get(2) == null; i++) {
         if (model.getCurrentPlayer() == 0 && model.getTableCards().get(0) == null) {
            for (Card card : model.getPlayerCards(0)) {
               if (rules.canPlayCard(0, card)) {
                  app.getViewer().onCardDrop(card);
                  break;
               }
            }
         }
         ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
      }
      // Seats 0 to 2 have played to the first trick: report the game there.
      assertTrue(model.getTableCards().get(2) != null);
      // The position is captured before reporting, so the comparison after loading uses the state
      // at the moment of the report.
      String position = position(model);
      // The report is started directly on a ReportActivity, and one second of looper time lets it
      // reach the server before the load.
      Robolectric.buildActivity(ReportActivity.class).setup().get().report();
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

      // Loading report 0 must succeed and give a new model object whose position text matches the
      // captured one.
      assertTrue(app.loadGame(0));
      KlaverjasModel loaded = (KlaverjasModel) app.getGameModel();
      assertNotSame(model, loaded);
      assertEquals(position, position(loaded));
   }

   /** The hands, trump, trump maker and table cards. */
   private static String position(KlaverjasModel model) {
      // Builds the text from the four hands, each followed by a space, then trump, trump maker and
      // table cards. It relies on the toString of each part, so two positions are equal exactly
      // when those texts are equal.
      StringBuilder text = new StringBuilder();
      for (int seat = 0; seat < 4; seat++) {
         text.append(model.getPlayerCards(seat)).append(' ');
      }
      return text.append(model.getTrump()).append(model.getTrumpMaker()).append(model.getTableCards()).toString();
   }
}
