package org.fenrenex.android.login;

import android.content.DialogInterface;
import android.view.View;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.server.GameServer;

/** Offers to log in to an existing account (g4a_selectLoginExisting) or to create one (g4a_selectLoginNew). */
public class SelectLoginDialog extends FenreNexDialog {

   /** Hears the account that the player logged in to or created. */
   public interface OnLoginListener {
      void loggedIn(GameServer.Account account);
   }

   public SelectLoginDialog(FenreNexActivity activity, final OnLoginListener listener) {
      super(activity);
      setContentView(R.layout.select_login_dialog);
      findViewById(R.id.g4a_selectLoginExisting).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showInstead(new LoginExistingDialog(getActivity(), listener));
         }
      });
      findViewById(R.id.g4a_selectLoginNew).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            showInstead(new CreateAccountDialog(getActivity(), listener));
         }
      });
   }

   /** Goes for the dialog; backing out of it brings this one back. */
   private void showInstead(FenreNexDialog dialog) {
      dismiss();
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface d) {
            show();
         }
      });
      dialog.show();
   }
}
