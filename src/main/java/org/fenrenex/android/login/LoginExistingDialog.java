package org.fenrenex.android.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.server.GameServer;

/** Logs in with a name and password; a refusal shows in the dialog, which stays open. */
public class LoginExistingDialog extends FenreNexDialog {

   public LoginExistingDialog(FenreNexActivity activity, final SelectLoginDialog.OnLoginListener listener) {
      super(activity);
      setContentView(R.layout.login_existing_dialog);
      final EditText name = (EditText) findViewById(R.id.g4a_loginExistingName);
      final EditText password = (EditText) findViewById(R.id.g4a_loginExistingPassword);
      final TextView error = (TextView) findViewById(R.id.g4a_loginError);
      findViewById(R.id.g4a_loginButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            try {
               GameServer.Account account = getActivity().getGameApplication().getServer()
                     .login(name.getText().toString(), password.getText().toString());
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
