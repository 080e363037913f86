/*
 * Runs scenarios through ScenarioStart.run. The offline scenario must end a match and leave its
 * screenshots in a temporary folder. An inline scenario uses the Klaverjas actuator to choose
 * hearts and play the ace of clubs through the UI, and the test then checks the model. The
 * screenshots system property is saved when the test object is created and put back after each
 * test, so the temporary folder's path does not leak into later runs.
 */
package org.fenrenex.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.test.KlaverjasScenarioActuator;
import org.fenrenex.android.games.klaverjas.test.PlayOfflineScenario;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Scenarios worked through the app's UI by the start code of ScenarioStart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenarioTest {

   /**
    * JUnit gives each test a new folder and deletes it after the test.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * Holds the property's value from before the test. Null means it was unset, and restore then
    * clears it instead of setting it.
    */
   private final String screenshots = System.getProperty("scenario.screenshots");

   @After
   public void restore() {
      KlaverjasGame.SHORT_MATCH = false;
      if (screenshots == null) {
         System.clearProperty("scenario.screenshots");
      } else {
         System.setProperty("scenario.screenshots", screenshots);
      }
   }

   @Test
   public void playOfflineRunsToTheEndOfTheMatch() throws Exception {
      // ScenarioStart reads this property as the place to save screenshots.
      System.setProperty("scenario.screenshots", folder.getRoot().getPath());
      KlaverjasApplication application = ScenarioStart.run(new PlayOfflineScenario());
      assertTrue(application.getTopDialog() instanceof EndMatchDialog);
      // Four named PNG files must exist and not be empty. File.length is 0 for a missing file, so
      // a missing screenshot fails with its name.
      for (String name : new String[] { "options", "halfway", "end-game", "end-game-2" }) {
         assertTrue(name, new File(folder.getRoot(), "PlayOfflineScenario-" + name + ".png").length() > 0);
      }
   }

   @Test
   public void actuatorSelectsTrumpAndPlaysCardThroughTheUi() throws Exception {
      KlaverjasApplication application = (KlaverjasApplication) RuntimeEnvironment.getApplication();
      // Not the first launch: the match starts at once and seat 0 is asked for trump.
      application.getPreferences().setFirstLaunch(false);
      // The anonymous scenario runs on the scenario thread while ScenarioStart pumps the main
      // looper.
      ScenarioStart.run(new DroidScenario() {
         @Override
         public void run() {
            getPreferences().setAnimationSpeed(9);
            KlaverjasScenarioActuator actuator = new KlaverjasScenarioActuator(application);
            // Hearts is chosen for seat 0, and waitMove holds the scenario until play can go on.
            // The ace of clubs is then played, and the scenario waits until it has left seat 0's
            // hand.
            actuator.moveSelectTrump(0, Suit.HEARTS);
            waitMove();
            actuator.movePlayCard(0, 0, Card._AC, false);
            getRunner().waitFor(runner -> !model(application).getPlayerCards(0).contains(Card._AC));
         }
      });
      assertEquals(Suit.HEARTS, model(application).getTrump());
      // Seat 0 started with 8 cards, so 7 remain after one card is played.
      assertEquals(7, model(application).getCardCount(0));
      assertFalse(model(application).getPlayerCards(0).contains(Card._AC));
   }

   private static KlaverjasModel model(KlaverjasApplication application) {
      return (KlaverjasModel) application.getGameModel();
   }
}
