// Stand-in for the game server (not rebuilt): accounts, login, results per deal, ratings and reports, in memory.
package org.fenrenex.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.model.ModelUtil;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;

/** Keeps the accounts (those of accounts.properties and the ones created), their ratings and the results of each deal. */
public class GameServer {

   /** The server's refusal, with a message for the player. */
   public static class ServerException extends Exception {
      private static final long serialVersionUID = 1L;

      public ServerException(String message) {
         super(message);
      }
   }

   /** A player's account: the name, the password and the ratings per variant. */
   public static class Account {
      private final String name;

      private final String password;

      private final Map<Long, Map<Integer, Rating>> ratings = new HashMap<Long, Map<Integer, Rating>>();

      Account(String name, String password) {
         this.name = name;
         this.password = password;
      }

      public String getName() {
         return name;
      }

      public PlayerInfo getPlayerInfo() {
         return new PlayerInfo(name);
      }

      /** The ratings in the variant by calculator index, kept here and updated in place by the match. */
      public Map<Integer, Rating> getRatings(GameVariant variant) {
         Map<Integer, Rating> variantRatings = ratings.get(variant.getVariantId());
         if (variantRatings == null) {
            variantRatings = new HashMap<Integer, Rating>();
            ratings.put(variant.getVariantId(), variantRatings);
         }
         return variantRatings;
      }
   }

   private final List<Report> reports = new ArrayList<Report>();

   private final Map<String, Account> accounts = new HashMap<String, Account>();

   /** The results of each stage and its deals, in the order recorded. */
   private final Map<List<Object>, List<ContestResult>> results = new HashMap<List<Object>, List<ContestResult>>();

   /** Loads the accounts file that lies next to this class. */
   public GameServer() {
      Properties file = new Properties();
      try (InputStream in = GameServer.class.getResourceAsStream("accounts.properties")) {
         if (in == null) {
            throw new IOException("accounts.properties is not on the class path");
         }
         file.load(in);
      } catch (IOException e) {
         throw new IllegalStateException("Cannot read the accounts", e);
      }
      for (String name : file.stringPropertyNames()) {
         accounts.put(name, new Account(name, file.getProperty(name)));
      }
   }

   public Account createAccount(String name, String password) throws ServerException {
      checkFilledIn(name, password);
      if (accounts.containsKey(name)) {
         throw new ServerException("The name " + name + " is taken.");
      }
      Account account = new Account(name, password);
      accounts.put(name, account);
      return account;
   }

   public Account login(String name, String password) throws ServerException {
      checkFilledIn(name, password);
      Account account = accounts.get(name);
      if (account == null) {
         throw new ServerException("There is no account " + name + ".");
      }
      if (!account.password.equals(password)) {
         throw new ServerException("Wrong password.");
      }
      return account;
   }

   /**
    * Keeps the result of a game (deals: its deal) or a match (deals: those of its games) and
    * returns the results kept before for the same stage and deals.
    */
   public List<ContestResult> recordResult(Stage stage, List<String> deals, ContestResult result) {
      List<Object> key = new ArrayList<Object>(deals);
      key.add(0, stage);
      List<ContestResult> kept = results.get(key);
      if (kept == null) {
         kept = new ArrayList<ContestResult>();
         results.put(key, kept);
      }
      List<ContestResult> others = new ArrayList<ContestResult>(kept);
      kept.add(result);
      return others;
   }

   /** A reported game: the player's description, the model as the game started and its moves as text. */
   public static class Report {
      private final String description;

      private final GameModel startModel;

      private final String moves;

      Report(String description, GameModel startModel, String moves) {
         this.description = description;
         this.startModel = startModel;
         this.moves = moves;
      }

      public String getDescription() {
         return description;
      }

      /** A copy of the model as the game started. */
      public GameModel getStartModel() {
         return ModelUtil.copy(startModel);
      }

      public String getMoves() {
         return moves;
      }
   }

   /** Keeps a report of a game; answers its id, counted from 0. */
   public int report(String description, GameModel startModel, String moves) {
      reports.add(new Report(description, ModelUtil.copy(startModel), moves));
      return reports.size() - 1;
   }

   /** The report with the id, or null. */
   public Report getReport(int id) {
      return id >= 0 && id < reports.size() ? reports.get(id) : null;
   }

   private static void checkFilledIn(String name, String password) throws ServerException {
      if (name.isEmpty() || password.isEmpty()) {
         throw new ServerException("Fill in a name and a password.");
      }
   }
}
