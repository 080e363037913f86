package org.fenrenex.android.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.server.GameServer;

/** Creates an account with a name and password; a refusal shows in the dialog, which stays open. */
public class CreateAccountDialog extends FenreNexDialog {

   public CreateAccountDialog(FenreNexActivity activity, final SelectLoginDialog.OnLoginListener listener) {
      super(activity);
      setContentView(R.layout.create_account_dialog);
      final EditText name = (EditText) findViewById(R.id.g4a_createAccountName);
      final EditText password = (EditText) findViewById(R.id.g4a_createAccountPassword);
      final TextView error = (TextView) findViewById(R.id.g4a_loginError);
      findViewById(R.id.g4a_createButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               GameServer.Account account = getActivity().getGameApplication().getServer()
                     .createAccount(name.getText().toString(), password.getText().toString());
               dismiss();
               listener.loggedIn(account);
            } catch (GameServer.ServerException e) {
               error.setText(e.getMessage());
               error.setVisibility(View.VISIBLE);
            }
         }
      });
   }
}
