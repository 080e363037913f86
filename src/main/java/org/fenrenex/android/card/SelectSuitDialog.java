/*
 * Shows a suit choice that cannot be cancelled, with one button per entry of BUTTON_IDS; a click
 * looks up the button's position there, reports the Suit at that same index of Suit.values() to
 * the listener, then dismisses.
 */
package org.fenrenex.android.card;

import android.view.View;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.card.Suit;

/** Asks for a suit; closes only through a suit button. */
public class SelectSuitDialog extends FenreNexDialog implements View.OnClickListener {

   public interface Listener {
      void suitSelected(Suit suit);
   }

   /** In the order of Suit: spades, hearts, clubs, diamonds. */
   private static final int[] BUTTON_IDS = { R.id.g4a_selectSpadesButton,
         R.id.g4a_selectHeartsButton, R.id.g4a_selectClubsButton, R.id.g4a_selectDiamondsButton };

   private final Listener listener;

   public SelectSuitDialog(FenreNexActivity activity, Listener listener) {
      super(activity);
      this.listener = listener;
      setCancelable(false);
      setContentView(R.layout.select_suit_dialog);
      // Every id must be present in select_suit_dialog, or findViewById returns null here.
      for (int id : BUTTON_IDS) {
         findViewById(id).setOnClickListener(this);
      }
   }

   @Override
   public void onClick(View v) {
      // Position matches Suit order: the clubs button, third in BUTTON_IDS, gives index 2 and
      // Suit.values()[2].
      for (int i = 0; i < BUTTON_IDS.length; i++) {
         if (v.getId() == BUTTON_IDS[i]) {
            listener.suitSelected(Suit.values()[i]);
            dismiss();
         }
      }
   }
}
