package org.fenrenex.android.activity;

import android.view.View;
import android.widget.ImageButton;

import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexAlertDialog;
import org.fenrenex.billing.Billing;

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

   /** Hints come with the full version, as the billing service says. */
   public boolean isHintEnabled() {
      return getGameApplication().getBilling().isPaid(Billing.FULL_VERSION);
   }

   /** Shows a hint button (null: none) locked and dimmed while hints are off. */
   public void updateHintButton(View hintButton) {
      if (hintButton != null) {
         boolean enabled = isHintEnabled();
         hintButton.setAlpha(enabled ? 1f : 0.4f);
         ((ImageButton) hintButton).setImageResource(
               enabled ? android.R.drawable.ic_menu_help : android.R.drawable.ic_lock_lock);
      }
   }

   /** Offers the full version; a purchase that does not go through is said so. */
   public void showShopDialog() {
      new FenreNexAlertDialog(this, R.id.g4a_shopDialog, getString(R.string.shopMessage),
            getString(R.string.shopBuy), getString(R.string.close), new FenreNexAlertDialog.OnButtonListener() {
               @Override
               public void onButton(int index) {
                  if (index == 0 && !getGameApplication().getBilling().purchase(Billing.FULL_VERSION)) {
                     new FenreNexAlertDialog(FenreNexActivity.this, R.id.g4a_shopDialog,
                           getString(R.string.shopNotBought), getString(R.string.ok), null, null).show();
                  }
               }
            }).show();
   }
}
