/*
 * Sends a name and password to the game server through the send method that each subclass supplies
 * with its own layout and view ids. On success the dialog is dismissed and the listener gets the
 * account. On a ServerException the message appears in the shared error view and the dialog stays
 * open for another try.
 */
package org.fenrenex.android.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.server.GameServer;

/** A name and password sent to the server; a refusal shows in the dialog, which stays open. */
abstract class AccountDialog extends FenreNexDialog {

   AccountDialog(FenreNexActivity activity, int layout, int nameId, int passwordId, int buttonId,
         final SelectLoginDialog.OnLoginListener listener) {
      super(activity);
      setContentView(layout);
      final EditText name = findViewById(nameId);
      final EditText password = findViewById(passwordId);
      final TextView error = findViewById(R.id.g4a_loginError);
      findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               GameServer.Account account = send(getActivity().getGameApplication().getServer(),
                     name.getText().toString(), password.getText().toString());
               // The dialog is dismissed before the listener runs, so the listener already finds
               // it closed.
               dismiss();
               listener.loggedIn(account);
            } catch (GameServer.ServerException e) {
               error.setText(e.getMessage());
               error.setVisibility(View.VISIBLE);
            }
         }
      });
   }

   /** Asks the server for the account. */
   abstract GameServer.Account send(GameServer server, String name, String password) throws GameServer.ServerException;
}
