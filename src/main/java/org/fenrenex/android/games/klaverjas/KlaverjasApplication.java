package org.fenrenex.android.games.klaverjas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import android.app.Application;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.games.klaverjas.test.ScenarioDeals;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.android.view.AndroidGuiComponent;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.billing.Billing;
import org.fenrenex.card.Card;
import org.fenrenex.execute.ThrottledExecutor;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.client.LocalGame;
import org.fenrenex.game.lifecycle.LifecycleAdapter;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.games.card.klaverjas.KlaverjasConfig;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.server.GameServer;
import org.fenrenex.util.SoftwareVersion;

/** The app: the game config, the preferences, the current match, activity and dialogs. */
public class KlaverjasApplication extends Application {

   private KlaverjasConfig config;

   private GamePreferences preferences;

   /** Runs the match's steps on the main looper, so the table can animate between them. */
   private ThrottledExecutor executor;

   private LocalGame localGame;

   private AndroidKlaverjasViewer viewer;

   private final Map<Stage, List<ContestResult>> otherResults =
         new EnumMap<Stage, List<ContestResult>>(Stage.class);

   private FenreNexActivity currentActivity;

   private final List<FenreNexDialog> dialogs = new ArrayList<FenreNexDialog>();

   private final Billing billing = new Billing();

   private GameServer server;

   /** The account of the current match, or null offline. */
   private GameServer.Account account;

   private DroidScenarioRunner scenarioRunner;

   @Override
   public void onCreate() {
      super.onCreate();
      config = new KlaverjasConfig(new SoftwareVersion(1, 0));
      preferences = new GamePreferences(this);
      executor = new ThrottledExecutor();
      server = new GameServer();
   }

   public KlaverjasConfig getConfig() {
      return config;
   }

   public GamePreferences getPreferences() {
      return preferences;
   }

   /** The billing stand-in: everything unpaid. */
   public Billing getBilling() {
      return billing;
   }

   public ThrottledExecutor getExecutor() {
      return executor;
   }

   /** The stand-in game server: accounts, results per deal and ratings. */
   public GameServer getServer() {
      return server;
   }

   /** The account of the current match, or null when playing offline. */
   public GameServer.Account getAccount() {
      return account;
   }

   public void startOfflineMatch(AndroidKlaverjasViewer viewer) {
      startMatch(viewer, null);
   }

   /**
    * Ends the current match, if any, and starts one with the viewer's player at seat 0 and the
    * default robot at the other seats, in the variant chosen in the preferences. With an account
    * (null: offline) the account sits at seat 0, and the server keeps its results and ratings.
    */
   public void startMatch(AndroidKlaverjasViewer viewer, final GameServer.Account account) {
      // Disposing dismisses the viewer's dialogs; a dismiss listener may have started a match.
      if (endMatch()) {
         return;
      }
      OptionManager optionManager = config.createOptionManager();
      GameOptions options = optionManager.createOptions(getChosenVariant(optionManager));
      LocalGame game = new LocalGame(config, options, executor);
      if (scenarioRunner != null) {
         presetScenarioDeals(game, options);
      }
      playMatch(viewer, account, game);
   }

   /**
    * Plays on from the reported game's position: the model as the game started, with the
    * reported moves made. False when the server has no report with the id.
    */
   public boolean loadGame(int reportId) {
      GameServer.Report report = server.getReport(reportId);
      if (report == null) {
         return false;
      }
      LocalGame game = new LocalGame(config, report.getStartModel(), executor);
      game.replay(config.createMoveListSerializer().movesFromString(report.getMoves()));
      endMatch();
      playMatch(viewer, account, game);
      return true;
   }

   /** Disposes the current match; true when a dismiss listener has started another meanwhile. */
   private boolean endMatch() {
      LocalGame previous = localGame;
      localGame = null;
      if (previous != null) {
         previous.dispose();
      }
      return localGame != null;
   }

   private void playMatch(AndroidKlaverjasViewer viewer, final GameServer.Account account, LocalGame game) {
      otherResults.clear();
      final KlaverjasModel model = (KlaverjasModel) game.getModel();
      final List<String> deals = new ArrayList<String>();
      if (game.getGameStartModel() != null) {
         // A game loaded in progress: its deal is the one it started with.
         deals.add(dealOf((KlaverjasModel) game.getGameStartModel()));
      }
      model.getPublicModel().subscribeLifecycleListener(new LifecycleAdapter() {
         @Override
         protected void gameStarted() {
            deals.add(dealOf(model));
         }
      });
      game.setResultListener(new LocalGame.ResultListener() {
         @Override
         public List<ContestResult> resultCalculated(Stage stage, ContestResult result) {
            // Offline there are no other results of the same deal; online the server keeps them.
            List<ContestResult> others = Collections.emptyList();
            if (account != null) {
               others = server.recordResult(stage,
                     stage == Stage.GAME ? deals.subList(deals.size() - 1, deals.size()) : deals, result);
            }
            otherResults.put(stage, others);
            return others;
         }
      });
      if (account != null) {
         game.seatHuman(0, account.getPlayerInfo(), viewer);
         game.setRatings(account.getRatings(model.getGameOptions().getVariant()));
      } else {
         game.seatHuman(0, new PlayerInfo(getString(R.string.playerName)), viewer);
      }
      for (int seat = 1; seat < 4; seat++) {
         game.seatRobot(seat, null);
      }
      localGame = game;
      this.viewer = viewer;
      this.account = account;
      preferences.setFirstLaunch(false);
      game.start();
   }

   /**
    * After a match has ended, starts the next one with the same viewer. Does nothing while a match
    * is going on, e.g. when the end-match dialog goes because a new match has already started.
    */
   public void startNewMatch() {
      if (localGame != null && localGame.isMatchEnded()) {
         startMatch(viewer, account);
      }
   }

   /** The four hands as dealt, each as its sorted cards: the key of a deal on the server. */
   private static String dealOf(KlaverjasModel model) {
      StringBuilder deal = new StringBuilder();
      for (int seat = 0; seat < 4; seat++) {
         TreeSet<String> hand = new TreeSet<String>();
         for (Card card : model.getPlayerCards(seat)) {
            hand.add(card.toString());
         }
         deal.append(hand);
      }
      return deal.toString();
   }

   /** Game i of the match gets the scenarios' deal i: the next deal is set as each game ends. */
   private void presetScenarioDeals(LocalGame game, final GameOptions options) {
      options.setExtra(KlaverjasGame.KEY_CARDS, ScenarioDeals.getDeal(0));
      game.getModel().getPublicModel().subscribeLifecycleListener(new LifecycleAdapter() {
         private int next = 1;

         @Override
         protected void gameEnded() {
            options.setExtra(KlaverjasGame.KEY_CARDS, ScenarioDeals.getDeal(next++));
         }
      });
   }

   private GameVariant getChosenVariant(OptionManager optionManager) {
      String name = preferences.getVariant();
      for (GameVariant variant : optionManager.getVariants()) {
         if (variant.toString().equals(name)) {
            return variant;
         }
      }
      return optionManager.getDefaultVariant();
   }

   /** The current match, or null. */
   public LocalGame getLocalGame() {
      return localGame;
   }

   /** The viewer of the current match, or null. */
   public AndroidKlaverjasViewer getViewer() {
      return viewer;
   }

   /** The current match's model (a KlaverjasModel), or null. */
   public Object getGameModel() {
      return localGame == null ? null : localGame.getModel();
   }

   public AndroidGuiComponent createEndGamePanel(FenreNexActivity activity) {
      return new KlaverjasEndGamePanel(activity);
   }

   /** The other results of the same deal, as last given for the stage (GAME or MATCH). */
   public List<ContestResult> getOtherResults(Stage stage) {
      List<ContestResult> results = otherResults.get(stage);
      return results == null ? Collections.<ContestResult> emptyList() : results;
   }

   /** The runner of the scenario that works the app, or null in normal play. */
   public DroidScenarioRunner getScenarioRunner() {
      return scenarioRunner;
   }

   /** While a runner is set, new matches are dealt the scenarios' fixed deals instead of shuffled cards. */
   public void setScenarioRunner(DroidScenarioRunner scenarioRunner) {
      this.scenarioRunner = scenarioRunner;
   }

   /** The resumed activity, or null. */
   public FenreNexActivity getCurrentActivity() {
      return currentActivity;
   }

   public void activityResumed(FenreNexActivity activity) {
      currentActivity = activity;
   }

   public void activityPaused(FenreNexActivity activity) {
      if (currentActivity == activity) {
         currentActivity = null;
      }
   }

   /** The dialog shown last of those still showing, or null. */
   public FenreNexDialog getTopDialog() {
      return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
   }

   public void dialogShown(FenreNexDialog dialog) {
      dialogs.remove(dialog);
      dialogs.add(dialog);
   }

   public void dialogDismissed(FenreNexDialog dialog) {
      dialogs.remove(dialog);
   }
}
