/*
 * Adds a visible play-offline button to the login choice and makes the dialog uncancelable, so the
 * user must log in or choose offline. The offline button runs the callback and then dismisses the
 * dialog.
 */
package org.fenrenex.android.login;

import android.view.View;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;

/** The login choice of the first launch, with one more button: play offline. */
public class OnlineOrOfflineDialog extends SelectLoginDialog {

   public OnlineOrOfflineDialog(FenreNexActivity activity, OnLoginListener listener, final Runnable offline) {
      super(activity, listener);
      setCancelable(false);
      View offlineButton = findViewById(R.id.g4a_offline);
      offlineButton.setVisibility(View.VISIBLE);
      offlineButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            offline.run();
            dismiss();
         }
      });
   }
}
