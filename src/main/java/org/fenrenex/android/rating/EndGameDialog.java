package org.fenrenex.android.rating;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.game.lifecycle.Stage;

/** Shown after each game: the scores, and the other results of the same deal. */
public class EndGameDialog extends ResultDialog {

   public EndGameDialog(FenreNexActivity activity, Runnable onDismiss) {
      super(activity, R.layout.end_game_dialog, R.id.g4a_endGameDialogSwitchButton,
            R.id.g4a_endGameDuplicatePanel, Stage.GAME, onDismiss);
   }
}
