package org.fenrenex.android.login;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.server.GameServer;

/** Creates an account with a name and password; a refusal shows in the dialog, which stays open. */
public class CreateAccountDialog extends AccountDialog {

   public CreateAccountDialog(FenreNexActivity activity, SelectLoginDialog.OnLoginListener listener) {
      super(activity, R.layout.create_account_dialog, R.id.g4a_createAccountName, R.id.g4a_createAccountPassword,
            R.id.g4a_createButton, listener);
   }

   @Override
   GameServer.Account send(GameServer server, String name, String password) throws GameServer.ServerException {
      return server.createAccount(name, password);
   }
}
