package org.fenrenex.android.activity;

import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexAlertDialog;

/** Base of the app's activities: tells the application which activity is in front. */
public abstract class FenreNexActivity extends android.app.Activity {

   public KlaverjasApplication getGameApplication() {
      return (KlaverjasApplication) getApplication();
   }

   @Override
   protected void onResume() {
      super.onResume();
      getGameApplication().activityResumed(this);
   }

   @Override
   protected void onPause() {
      getGameApplication().activityPaused(this);
      super.onPause();
   }

   /** Hints come with the full version; this one is not unlocked. */
   public boolean isHintEnabled() {
      return false;
   }

   public void showShopDialog() {
      new FenreNexAlertDialog(this, R.id.g4a_shopDialog, getString(R.string.shopMessage),
            getString(R.string.ok), null, null).show();
   }
}
