package org.fenrenex.android.rating;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.game.lifecycle.Stage;

/** Shown after the match: the match totals, and the other match results of the same deals. */
public class EndMatchDialog extends ResultDialog {

   public EndMatchDialog(FenreNexActivity activity, Runnable onDismiss) {
      super(activity, R.layout.end_match_dialog, R.id.g4a_endMatchDialogSwitchButton,
            R.id.g4a_endMatchDuplicatePanel, Stage.MATCH, onDismiss);
   }
}
