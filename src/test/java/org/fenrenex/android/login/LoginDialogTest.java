/*
 * Goes from the first-launch help and settings dialogs to the online-or-offline choice, then
 * submits logins and account creations that must be refused. After each refusal the same dialog
 * must still be showing, with a visible, non-empty error, and there must be no local game and no
 * account. click and refused share the app field, and each idles the main looper after clicking so
 * dialog changes have happened before the checks.
 */
package org.fenrenex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.view.FenreNexDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Refused logins and accounts show the server's reason in the dialog, which stays open, and start no match. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
   private KlaverjasApplication app;

   @Test
   public void refusalsShowInTheDialogAndStartNoMatch() {
      app = Robolectric.buildActivity(GamePlayActivity.class).setup().get().getGameApplication();
      // On a first launch, closing help and accepting the settings leads to the login choice. That
      // dialog is kept so it can be compared by identity after backing out.
      click(R.id.g4a_closeButton);
      click(R.id.g4a_acceptButton);
      FenreNexDialog choice = app.getTopDialog();
      assertTrue(choice instanceof OnlineOrOfflineDialog);

      click(R.id.g4a_selectLoginExisting);
      assertTrue(app.getTopDialog() instanceof LoginExistingDialog);
      // The cases are a wrong password, an unknown name and an empty name, all of which the server
      // must refuse.
      refused(R.id.g4a_loginExistingName, "player", R.id.g4a_loginExistingPassword, "wrong", R.id.g4a_loginButton);
      refused(R.id.g4a_loginExistingName, "nobody", R.id.g4a_loginExistingPassword, "testpwd", R.id.g4a_loginButton);
      refused(R.id.g4a_loginExistingName, "", R.id.g4a_loginExistingPassword, "testpwd", R.id.g4a_loginButton);

      // Backing out leads to the login choice again.
      app.getTopDialog().cancel();
      // The cancel's dialog change happens on the main looper, so it is idled before the identity
      // check.
      ShadowLooper.idleMainLooper();
      assertSame(choice, app.getTopDialog());

      click(R.id.g4a_selectLoginNew);
      assertTrue(app.getTopDialog() instanceof CreateAccountDialog);
      // A name that already exists and an empty password must both be refused when creating an
      // account.
      refused(R.id.g4a_createAccountName, "admin", R.id.g4a_createAccountPassword, "other", R.id.g4a_createButton);
      refused(R.id.g4a_createAccountName, "newname", R.id.g4a_createAccountPassword, "", R.id.g4a_createButton);
   }

   private void refused(int nameId, String name, int passwordId, String password, int buttonId) {
      // The top dialog is captured before the click so that assertSame can show no other dialog
      // took its place.
      FenreNexDialog dialog = app.getTopDialog();
      ((TextView) dialog.findViewById(nameId)).setText(name);
      ((TextView) dialog.findViewById(passwordId)).setText(password);
      click(buttonId);
      assertSame(dialog, app.getTopDialog());
      assertTrue(dialog.isShowing());
      TextView error = dialog.findViewById(R.id.g4a_loginError);
      assertEquals(View.VISIBLE, error.getVisibility());
      // The name/password pair is the failure message, so a failure names the case that showed no
      // error.
      assertFalse(name + "/" + password, error.getText().toString().isEmpty());
      assertNull(app.getLocalGame());
      assertNull(app.getAccount());
   }

   private void click(int id) {
      // Idling the looper afterwards lets the click's posted work run before the caller looks at
      // the top dialog.
      app.getTopDialog().findViewById(id).performClick();
      ShadowLooper.idleMainLooper();
   }
}
