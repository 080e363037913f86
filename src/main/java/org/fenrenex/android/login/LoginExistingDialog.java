package org.fenrenex.android.login;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.server.GameServer;

/** Logs in with a name and password; a refusal shows in the dialog, which stays open. */
public class LoginExistingDialog extends AccountDialog {

   public LoginExistingDialog(FenreNexActivity activity, SelectLoginDialog.OnLoginListener listener) {
      super(activity, R.layout.login_existing_dialog, R.id.g4a_loginExistingName, R.id.g4a_loginExistingPassword,
            R.id.g4a_loginButton, listener);
   }

   @Override
   GameServer.Account send(GameServer server, String name, String password) throws GameServer.ServerException {
      return server.login(name, password);
   }
}
