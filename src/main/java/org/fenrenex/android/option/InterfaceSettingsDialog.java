/*
 * Opens with both seek bars set from GamePreferences. Their progress is written back only when
 * accept is pressed, so leaving any other way keeps the old values.
 */
package org.fenrenex.android.option;

import android.view.View;
import android.widget.SeekBar;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;

/** The animation speed and the round delay (0 to 9 each); accept stores them in the preferences. */
public class InterfaceSettingsDialog extends FenreNexDialog {

   public InterfaceSettingsDialog(FenreNexActivity activity) {
      super(activity);
      setContentView(R.layout.interface_settings_dialog);
      final GamePreferences preferences = activity.getGameApplication().getPreferences();
      final SeekBar speed = findViewById(R.id.g4a_animSpeedBar);
      final SeekBar delay = findViewById(R.id.g4a_roundDelayBar);
      // Values pass unchanged in both directions. getAnimationDuration expects a speed of 0 to 9,
      // so the bars must not give values outside that range.
      speed.setProgress(preferences.getAnimationSpeed());
      delay.setProgress(preferences.getRoundDelay());
      findViewById(R.id.g4a_acceptButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            preferences.setAnimationSpeed(speed.getProgress());
            preferences.setRoundDelay(delay.getProgress());
            dismiss();
         }
      });
   }
}
