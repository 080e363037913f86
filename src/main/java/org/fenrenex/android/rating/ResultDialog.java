/*
 * Shared base for the end-game and end-match dialogs, which pass their layout, switch button id,
 * list id and stage. The scores panel is filled once on creation. The switch alternates between
 * scores and the list of other results, rebuilding that list from the application each time it is
 * shown. Any dismissal, whether by the close button or by backing out, runs the given callback.
 */
package org.fenrenex.android.rating;

import java.util.ArrayList;
import java.util.List;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.rating.ContestResult;

/**
 * The scores of the match so far, with a switch to the other results of the same deal and back.
 * The runnable (may be null) runs when the dialog goes.
 */
abstract class ResultDialog extends FenreNexDialog {

   ResultDialog(FenreNexActivity activity, int layoutId, int switchId, int duplicateId,
         final Stage stage, final Runnable onDismiss) {
      super(activity);
      setContentView(layoutId);
      final KlaverjasApplication application = activity.getGameApplication();
      final ViewGroup scores = findViewById(R.id.g4a_resultPanel);
      // A fresh end-game panel is created for each dialog and added to the scores area.
      scores.addView(application.createEndGamePanel(activity).getView());

      final ListView duplicatePanel = findViewById(duplicateId);
      final Button switchButton = findViewById(switchId);
      switchButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The list's current visibility decides the direction, so the first press shows other
            // results if the layout starts with the list hidden.
            boolean showOthers = duplicatePanel.getVisibility() != View.VISIBLE;
            if (showOthers) {
               // Read now: the end-game dialog shows before the match driver has the game's results.
               showOtherResults(duplicatePanel, application.getOtherResults(stage));
            }
            // After each press exactly one of the two panels is visible, and the button names the
            // view it would switch to.
            duplicatePanel.setVisibility(showOthers ? View.VISIBLE : View.GONE);
            scores.setVisibility(showOthers ? View.GONE : View.VISIBLE);
            switchButton.setText(showOthers ? R.string.scores : R.string.otherResults);
         }
      });
      findViewById(R.id.g4a_closeButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
      // Hooked to dismissal rather than to the close button, so cancelling with back also runs the
      // callback.
      setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            if (onDismiss != null) {
               onDismiss.run();
            }
         }
      });
   }

   private void showOtherResults(ListView duplicatePanel, List<ContestResult> results) {
      List<String> lines = new ArrayList<String>();
      for (ContestResult result : results) {
         // Integer division truncates. A team total of 162500000 shows as 162, and the line reads
         // "162 – 81".
         lines.add(result.getTeamPoints(0) / 1000000 + " \u2013 " + result.getTeamPoints(1) / 1000000);
      }
      // With no other results the list shows a single placeholder line instead of staying blank.
      if (lines.isEmpty()) {
         lines.add(getContext().getString(R.string.noOtherResults));
      }
      duplicatePanel.setAdapter(new ArrayAdapter<String>(getContext(),
            android.R.layout.simple_list_item_1, lines));
   }
}
