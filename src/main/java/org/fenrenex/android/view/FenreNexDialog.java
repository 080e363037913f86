package org.fenrenex.android.view;

import android.app.Dialog;
import android.view.Window;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;

/** Base of the app's dialogs: tells the application when it shows and when it goes. */
public class FenreNexDialog extends Dialog {

   private final FenreNexActivity activity;

   public FenreNexDialog(FenreNexActivity activity) {
      this(activity, 0);
   }

   public FenreNexDialog(FenreNexActivity activity, int themeResId) {
      super(activity, themeResId);
      this.activity = activity;
      requestWindowFeature(Window.FEATURE_NO_TITLE);
   }

   public FenreNexActivity getActivity() {
      return activity;
   }

   /** Shows the hint button, if the dialog has one, locked while hints are off. */
   public void updateHintButton() {
      activity.updateHintButton(findViewById(R.id.g4a_hintButton));
   }

   @Override
   protected void onStart() {
      super.onStart();
      activity.getGameApplication().dialogShown(this);
   }

   @Override
   protected void onStop() {
      activity.getGameApplication().dialogDismissed(this);
      super.onStop();
   }
}
