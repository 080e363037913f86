/*
 * Builds one radio button per variant from the option manager and checks the one whose name
 * matches the stored choice. On accept, the checked button's tag is written back to
 * GamePreferences and the dialog goes. Variants are matched and stored by their toString() name,
 * so the stored string and the button tags must agree.
 */
package org.fenrenex.android.option;

import java.util.Locale;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.option.OptionManager;

/** Lets the player choose the game variant; accept stores the choice in the preferences. */
public class GameSettingsDialog extends FenreNexDialog {

   public GameSettingsDialog(FenreNexActivity activity) {
      super(activity);
      setContentView(R.layout.game_settings_dialog);
      final GamePreferences preferences = activity.getGameApplication().getPreferences();
      OptionManager optionManager = activity.getGameApplication().getConfig().createOptionManager();
      String chosen = preferences.getVariant();
      // With nothing stored, the default variant's name stands in so that one button starts
      // checked. A stored name that matches no variant leaves every button unchecked.
      if (chosen == null) {
         chosen = optionManager.getDefaultVariant().toString();
      }
      final RadioGroup group = findViewById(R.id.g4a_variantGroup);
      for (GameVariant variant : optionManager.getVariants()) {
         RadioButton button = new RadioButton(getContext());
         // RadioGroup.check and getCheckedRadioButtonId work by id, so each button needs a unique
         // id.
         button.setId(View.generateViewId());
         // The tag keeps the raw name, which is the value stored; the label is for display only.
         button.setTag(variant.toString());
         button.setText(label(variant.toString()));
         group.addView(button);
         if (variant.toString().equals(chosen)) {
            group.check(button.getId());
         }
      }
      findViewById(R.id.g4a_acceptButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // With nothing checked, the id is View.NO_ID, so nothing is found and the stored
            // variant stays as it was.
            View checked = group.findViewById(group.getCheckedRadioButtonId());
            if (checked != null) {
               preferences.setVariant((String) checked.getTag());
            }
            dismiss();
         }
      });
   }

   /** AMSTERDAMS_NON_UTRECHTS becomes "Amsterdams Non Utrechts". */
   private static String label(String name) {
      StringBuilder sb = new StringBuilder();
      // Locale.ROOT keeps the lower-casing independent of the device language. A name with no
      // underscore, such as "ROTTERDAMS", gives the single word "Rotterdams".
      for (String word : name.toLowerCase(Locale.ROOT).split("_")) {
         if (sb.length() > 0) {
            sb.append(' ');
         }
         sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
      }
      return sb.toString();
   }
}
