/*
 * A two-button hub: each button dismisses this dialog before showing the chosen settings dialog.
 * Only one dialog is open at a time, and nothing here brings this one back afterwards.
 */
package org.fenrenex.android.option;

import android.view.View;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;

/** Leads to the game settings or the interface settings, going itself. */
public class SettingsDialog extends FenreNexDialog {

   public SettingsDialog(final FenreNexActivity activity) {
      super(activity);
      setContentView(R.layout.settings_dialog);
      findViewById(R.id.g4a_gameSettingsButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Dismissed first, so the settings dialog is not stacked over this one.
            dismiss();
            new GameSettingsDialog(activity).show();
         }
      });
      findViewById(R.id.g4a_interfaceSettingsButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
            new InterfaceSettingsDialog(activity).show();
         }
      });
   }
}
