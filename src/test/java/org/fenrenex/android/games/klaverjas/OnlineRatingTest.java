/*
 * Plays the same fixed deal twice, first as the "admin" account and then as a newly created
 * account, and checks each account's stored ratings. The expected ratings come from a fresh set of
 * rating calculators fed the game's result. The first game is rated against no other results. The
 * second is rated against the list the app returns for the game stage, which must hold exactly the
 * first game's result. playFirstGame drives the UI through UiPump, and assertRated and variant
 * read the current local game, so both must run while a game is loaded.
 */
package org.fenrenex.android.games.klaverjas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.widget.ListView;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.rating.EndGameDialog;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.rating.KlaverjasGameCalculator;
import org.fenrenex.server.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two accounts play the same deal online: each account's ratings change as the calculators say,
 * the second one's against the first one's result, which the server gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRatingTest {
   /**
    * Set at the start of the test and read by every helper below.
    */
   private KlaverjasApplication app;

   @Test
   public void onlineGameRatesTheAccountAgainstEarlierResultsOfTheDeal() throws Exception {
      // Preferences are set before the activity is built so they are in force from its first
      // start: the first-launch flow is off, animations run at speed 9 and there is no delay
      // between rounds.
      app = (KlaverjasApplication) RuntimeEnvironment.getApplication();
      app.getPreferences().setFirstLaunch(false);
      app.getPreferences().setAnimationSpeed(9);
      app.getPreferences().setRoundDelay(0);
      // With a runner set, every match is dealt the scenarios' fixed deals.
      app.setScenarioRunner(new DroidScenarioRunner(app));
      // The activity is built only after the scenario runner is installed, so the first match
      // already uses the fixed deals.
      Robolectric.buildActivity(GamePlayActivity.class).setup();
      // Logging in with the right password and creating a fresh account both return accounts whose
      // ratings are read back later.
      GameServer.Account first = app.getServer().login("admin", "testpwd");
      GameServer.Account second = app.getServer().createAccount("second", "secret");

      ContestResult firstResult = playFirstGame(first);
      // The first game of the deal has nothing to be compared with, so its expected ratings are
      // computed from an empty list.
      assertRated(first, firstResult, Collections.<ContestResult> emptyList());
      ContestResult secondResult = playFirstGame(second);
      // The app holds exactly one earlier result for the game stage, and its team 0 points equal
      // those of the first game, so it is that game's result.
      List<ContestResult> others = app.getOtherResults(Stage.GAME);
      assertEquals(1, others.size());
      assertEquals(firstResult.getTeamPoints(0), others.get(0).getTeamPoints(0));
      assertRated(second, secondResult, others);
      // The end-game dialog's switch shows that result.
      app.getTopDialog().findViewById(R.id.g4a_endGameDialogSwitchButton).performClick();
      // Item 0 of the panel is text made from the two teams' points, each divided by 1000000 in
      // integer division and joined by an en dash. For example, 81000000 and 81000000 become "81 –
      // 81".
      ListView panel = app.getTopDialog().findViewById(R.id.g4a_endGameDuplicatePanel);
      assertEquals(firstResult.getTeamPoints(0) / 1000000 + " \u2013 " + firstResult.getTeamPoints(1) / 1000000,
            panel.getAdapter().getItem(0));

      // The same deal played the same way is a tie: 50% in the duplicate rating (index 5).
      Rating duplicate = second.getRatings(variant()).get(5);
      assertEquals(50_000_000L, duplicate.getRating());
      assertEquals(1, duplicate.getCount());
      // The first account's duplicate rating still has a count of 0, because its own game was
      // rated with no other result to set against.
      assertEquals(0, first.getRatings(variant()).get(5).getCount());
   }

   /** Starts a match for the account, chooses spades and plays the first playable card until the game ends. */
   private ContestResult playFirstGame(GameServer.Account account) {
      // The match starts for the given account on the app's viewer, and the wait for the suit
      // dialog covers the time until seat 0 is asked for trump.
      app.startMatch(app.getViewer(), account);
      UiPump.until("the trump choice", () -> app.getTopDialog() instanceof SelectSuitDialog);
      app.getTopDialog().findViewById(R.id.g4a_selectSpadesButton).performClick();
      final KlaverjasModel model = (KlaverjasModel) app.getGameModel();
      while (true) {
         // The trump check keeps the loop from trying cards before the spades choice has reached
         // the model. The initiative check waits until it is seat 0's turn.
         UiPump.until("a move or the end of the game", () -> app.getTopDialog() instanceof EndGameDialog
               || model.getTrump() != null && app.getLocalGame().getInitiative(0) == GameAction.MOVE);
         if (app.getTopDialog() instanceof EndGameDialog) {
            break;
         }
         // The hand size is taken before the drop, so the wait at the bottom of the loop can tell
         // when the accepted card has left the hand.
         final int count = model.getCardCount(0);
         boolean played = false;
         // Cards are tried in hand order. onCardDrop returning true marks the first card the
         // viewer accepts, and later cards are not tried.
         for (Card card : new Cards(model.getPlayerCards(0))) {
            if (app.getViewer().onCardDrop(card)) {
               played = true;
               break;
            }
         }
         // If no card in the hand is accepted on seat 0's turn, the test fails here rather than
         // waiting until UiPump times out.
         assertTrue(played);
         UiPump.until("the card played", () -> model.getCardCount(0) < count);
      }
      // The result is computed from the model as it stands when the end-game dialog appears.
      return new KlaverjasGameCalculator().calculateResult((KlaverjasModel) app.getGameModel());
   }

   /**
    * For each calculator the app creates for the variant, a new rating is updated with the same
    * result and other results. Its value and count are then compared with the account's rating at
    * the calculator's index, with the calculator's name as the failure message. If that index has
    * no rating, actual is null and the test stops with an exception.
    */
   private void assertRated(GameServer.Account account, ContestResult result, List<ContestResult> others) {
      Map<Integer, Rating> ratings = account.getRatings(variant());
      for (RatingCalculator calculator : app.getConfig().createRatingCalculators(variant(), true)) {
         Rating expected = calculator.createRating();
         calculator.updateRatingAfterGame(expected, result, others);
         Rating actual = ratings.get(calculator.getIndex());
         assertEquals(calculator.getName(), expected.getRating(), actual.getRating());
         assertEquals(calculator.getName(), expected.getCount(), actual.getCount());
      }
   }

   /**
    * Reads the variant from the loaded local game, so it throws if no game is loaded.
    */
   private GameVariant variant() {
      return app.getLocalGame().getModel().getGameOptions().getVariant();
   }

}
