package org.fenrenex.android.report;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.game.controller.client.LocalGame;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;

/**
 * A report of the current game to the server: a description, the model as it was when the game
 * started and the game's moves as text. Review game plays the moves back first.
 */
public class ReportActivity extends FenreNexActivity {

   /** Hears how a report went, after report() has returned. */
   public interface OnReportListener {
      void onReportSuccess(int id);

      void onReportFailure(String message);
   }

   private static final int ANSWER_DELAY_MS = 500;

   private final List<OnReportListener> listeners = new ArrayList<OnReportListener>();

   private final Handler handler = new Handler(Looper.getMainLooper());

   private EditText description;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.report_activity);
      description = findViewById(R.id.g4a_reportDescription);
      findViewById(R.id.g4a_reportSend).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            report();
         }
      });
      findViewById(R.id.g4a_reportReviewGame).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startActivity(new Intent(ReportActivity.this, ReplayActivity.class));
         }
      });
      findViewById(R.id.g4a_cancelButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
      KlaverjasApplication application = getGameApplication();
      if (application.getScenarioRunner() != null
            && application.getScenarioRunner().getScenario() instanceof OnReportListener) {
         addOnReportListener((OnReportListener) application.getScenarioRunner().getScenario());
      }
   }

   public void addOnReportListener(OnReportListener listener) {
      listeners.add(listener);
   }

   /** Sends the current game; the listeners hear the answer once this has returned. */
   public void report() {
      KlaverjasApplication application = getGameApplication();
      LocalGame game = application.getLocalGame();
      final int id;
      final String failure;
      if (game == null || game.getGameStartModel() == null) {
         id = -1;
         failure = getString(R.string.reportNoGame);
      } else {
         KlaverjasModel model = (KlaverjasModel) game.getModel();
         String moves = application.getConfig().createMoveListSerializer().movesToString(model.getPastMoves());
         id = application.getServer().report(description.getText().toString(), game.getGameStartModel(), moves);
         failure = null;
      }
      // The answer comes back as it would from a server over the network: a moment later.
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            for (OnReportListener listener : listeners) {
               if (failure == null) {
                  listener.onReportSuccess(id);
               } else {
                  listener.onReportFailure(failure);
               }
            }
            if (failure == null) {
               finish();
            } else {
               ((TextView) findViewById(R.id.g4a_reportError)).setText(failure);
            }
         }
      }, ANSWER_DELAY_MS);
   }
}
