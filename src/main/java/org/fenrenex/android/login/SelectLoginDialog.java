package org.fenrenex.android.login;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;

/** Offers to log in to an existing account (g4a_selectLoginExisting) or to create one (g4a_selectLoginNew). */
public class SelectLoginDialog extends FenreNexDialog {

   public SelectLoginDialog(FenreNexActivity activity) {
      super(activity);
      setContentView(R.layout.select_login_dialog);
   }
}
