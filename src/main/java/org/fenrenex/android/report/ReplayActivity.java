/*
 * Copies the model from the game's start and snapshots its past moves. It then runs a separate
 * LocalGame on that copy, where every seat's robot takes the next move from one shared queue. The
 * queue is in play order, so the replay relies on seats asking for moves in the order they were
 * made. The viewer subclass draws from the copy and stops at the scores. Without a game or start
 * model, only the close button is wired.
 */
package org.fenrenex.android.report;

import java.util.ArrayDeque;
import java.util.Deque;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.AndroidKlaverjasViewer;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.client.LocalGame;
import org.fenrenex.game.model.ModelUtil;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;

/**
 * Plays the current game's moves back on a table of its own, from the model as it was when the
 * game started; it stops where the game stands.
 */
public class ReplayActivity extends FenreNexActivity {

   /**
    * Stays null when there is nothing to replay, which onDestroy checks.
    */
   private LocalGame replay;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.replay_activity);
      findViewById(R.id.g4a_replayClose).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
      KlaverjasApplication application = getGameApplication();
      LocalGame game = application.getLocalGame();
      if (game == null || game.getGameStartModel() == null) {
         return;
      }
      // Copying keeps the replay's moves from changing the live game's start model.
      final KlaverjasModel model = (KlaverjasModel) ModelUtil.copy(game.getGameStartModel());
      // Taken now, so moves made in the live game after this point are not replayed.
      final Deque<PlayerMove> moves = new ArrayDeque<PlayerMove>(((KlaverjasModel) game.getModel()).getPastMoves());
      AndroidKlaverjasViewer viewer = new AndroidKlaverjasViewer(this, application.getExecutor()) {
         @Override
         protected KlaverjasModel getModel() {
            return model;
         }

         @Override
         public void gameEnded(boolean restored) {
            // The replay ends with the scores; there is no next game to go on to.
            showScores();
         }
      };
      ((ViewGroup) findViewById(R.id.g4a_replayFrame)).addView(viewer.getTable(), 0, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      // The game is built on the copied model after the table is in place, so the viewer can draw
      // from the start.
      replay = new LocalGame(application.getConfig(), model, application.getExecutor());
      RobotRegister<?> register = application.getConfig().createRobotRegister();
      for (int seat = 0; seat < 4; seat++) {
         // Every seat's moves, seat 0's too, come from the recorded list; none is left at the end.
         replay.seatRobot(seat, seat == 0 ? null : register.getPlayerInfo(register.getDefaultRobotName()), new Robot() {
            @Override
            public Move getMove() {
               // Once every recorded move has been taken, this returns null.
               return moves.isEmpty() ? null : moves.poll().getMove();
            }

            @Override
            public void dispose() {
            }
         });
      }
      replay.seatHuman(0, new PlayerInfo(getString(R.string.playerName)), viewer);
      // Started only after all four robots and the human seat are filled.
      replay.start();
   }

   @Override
   protected void onDestroy() {
      // Null when onCreate returned early because there was no game.
      if (replay != null) {
         replay.dispose();
      }
      super.onDestroy();
   }
}
