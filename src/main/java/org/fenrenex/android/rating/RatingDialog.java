/*
 * With no account, it shows the title and one not-logged-in line. Otherwise the title names the
 * account, and each rating calculator for the local game's variant adds a line. The line's value
 * is taken from the account's ratings map by the calculator's index, or is a fresh createRating()
 * result when that index has no entry.
 */
package org.fenrenex.android.rating;

import java.util.Map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.server.GameServer;

/** The logged-in account's ratings in the variant played: each calculator's name and formatted value. */
public class RatingDialog extends FenreNexDialog {

   public RatingDialog(FenreNexActivity activity) {
      super(activity);
      setContentView(R.layout.rating_dialog);
      KlaverjasApplication application = activity.getGameApplication();
      GameServer.Account account = application.getAccount();
      TextView title = findViewById(R.id.g4a_ratingTitle);
      ViewGroup list = findViewById(R.id.g4a_ratingList);
      if (account == null) {
         title.setText(R.string.ratings);
         addLine(list, getContext().getString(R.string.notLoggedIn));
      } else {
         title.setText(getContext().getString(R.string.ratingsOf, account.getName()));
         // The variant is read from the running local game, not from the stored preference, so a
         // logged-in account needs a local game to exist here.
         GameVariant variant = application.getLocalGame().getModel().getGameOptions().getVariant();
         Map<Integer, Rating> ratings = account.getRatings(variant);
         // The duplicate flag from the config decides which calculators are built, and so which
         // lines appear.
         for (RatingCalculator calculator : application.getConfig().createRatingCalculators(variant,
               application.getConfig().isDuplicateEnabled())) {
            // Ratings are keyed by calculator index; an account that has not played yet has no
            // entry, hence the fallback.
            Rating rating = ratings.get(calculator.getIndex());
            addLine(list, calculator.getName() + ": "
                  + calculator.formatRating(rating == null ? calculator.createRating() : rating));
         }
      }
      findViewById(R.id.g4a_closeButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
   }

   private static void addLine(ViewGroup list, String text) {
      // Lines appear in calculator order, each as a plain TextView appended to the list.
      TextView line = new TextView(list.getContext());
      line.setText(text);
      list.addView(line);
   }
}
