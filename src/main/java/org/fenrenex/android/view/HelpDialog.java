/*
 * Shows the game's help layout in a dialog that closes only through its close button.
 */
package org.fenrenex.android.view;

import android.view.View;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;

/** A short explanation of the game. */
public class HelpDialog extends FenreNexDialog {

   public HelpDialog(FenreNexActivity activity) {
      super(activity);
      setContentView(R.layout.help_dialog);
      // The help_dialog layout must contain g4a_closeButton, or findViewById returns null and this
      // call throws.
      findViewById(R.id.g4a_closeButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
   }
}
