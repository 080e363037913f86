/*
 * Builds the end-of-match score screen: it inflates a panel, writes each team's match total from
 * the public model into two text fields, and fills a list with one row per game played. The list
 * rows come from an inner adapter that reads the model returned by ModelUtil.copy at construction,
 * not the activity's model. For each row, the adapter asks the outer getScoreString and
 * getScoreColor for each team's score cell. It also shows each team's meld (roem) with a
 * strikethrough span. The rows are display-only: the choice mode is none and every row reports
 * itself disabled.
 */
package org.fenrenex.android.games.klaverjas;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.AndroidGuiComponent;
import org.fenrenex.game.model.ModelUtil;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;

public class KlaverjasEndGamePanel implements AndroidGuiComponent {
   
   private final ViewGroup panel;
   
   private final ListView scoreList;
   
   private final TextView totalScore0;
   
   private final TextView totalScore1;
   
   public KlaverjasEndGamePanel(FenreNexActivity activity) {
      LayoutInflater inflater = activity.getLayoutInflater();
      panel= (ViewGroup)inflater.inflate(R.layout.end_game_panel, null);
      scoreList = panel.findViewById(R.id.scoreList);
      totalScore0 = panel.findViewById(R.id.totalScore0);
      totalScore1 = panel.findViewById(R.id.totalScore1);
      
      KlaverjasModel model = (KlaverjasModel)activity.getGameApplication().getGameModel();
      KlaverjasPublicModel publicModel = model.getPublicModel();
      totalScore0.setText(String.valueOf(publicModel.getTeamMatchTotal(0)));
      totalScore1.setText(String.valueOf(publicModel.getTeamMatchTotal(1)));
      // With always-scroll transcript mode and the selection set to the last row index, the list
      // opens scrolled to the most recent game.
      scoreList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
      scoreList.setAdapter(new EndGameAdapter(activity, model));
      // getCount returns getGame()+1, so getGame() is the index of the last row.
      scoreList.setSelection(publicModel.getStageCounter().getGame());
      scoreList.setChoiceMode(ListView.CHOICE_MODE_NONE);
   }

   public View getView() {
      return panel;
   }
   
   static class ViewHolder {
      TextView game;
      TextView score0;
      TextView roem0;
      TextView score1;
      TextView roem1;
   }
   
   private class EndGameAdapter extends BaseAdapter {

      final private LayoutInflater inflater;
      
      final private KlaverjasModel model; 
      
      public EndGameAdapter(Context context, KlaverjasModel model) {
         this.inflater = LayoutInflater.from(context);
         // Rows are drawn from this model, so its stage counter fixes the row count for the
         // adapter's lifetime.
         this.model = ModelUtil.copy(model);
      }

      @Override
      public int getCount() {
         KlaverjasPublicModel publicModel = model.getPublicModel();
         // Positions run 0..getGame(); for example getGame() returning 15 gives 16 rows, one per
         // game.
         return publicModel.getStageCounter().getGame()+1;
      }

      @Override
      public Object getItem(int position) {
         return position;
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
         // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when a
         // row view is first inflated.
         if(convertView == null) {
            convertView = inflater.inflate(R.layout.end_game_list_entry, null);
            holder = new ViewHolder();
            holder.game = convertView.findViewById(R.id.game);
            holder.score0 = convertView.findViewById(R.id.score0);
            holder.roem0 = convertView.findViewById(R.id.roem0);
            holder.score1 = convertView.findViewById(R.id.score1);
            holder.roem1 = convertView.findViewById(R.id.roem1);
            convertView.setTag(holder);
         }
         else {
            holder = (ViewHolder)convertView.getTag();
         }
         
         // Positions are zero-based, so the first row is labelled 1.
         holder.game.setText(String.valueOf(position+1));
         KlaverjasPublicModel publicModel = model.getPublicModel();
         holder.score0.setText(getScoreString(model, 0, position));
         holder.score0.setTextColor(getScoreColor(model, 0, position));
         int roem0 = publicModel.getTeamMatchMeld(0, position);
         // A meld of 0 shows as an empty cell rather than "0".
         String roem0String = roem0 == 0 ? "" : String.valueOf(roem0);
         holder.roem0.setText(roem0String);
         // The cast needs the view to hold Spannable text, or it throws ClassCastException; on an
         // empty string the span covers 0..0.
         Spannable roem0Text = (Spannable)holder.roem0.getText();
         roem0Text.setSpan(new StrikethroughSpan(), 0, roem0String.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         
         holder.score1.setText(getScoreString(model, 1, position));
         holder.score1.setTextColor(getScoreColor(model, 1, position));
         int roem1 = publicModel.getTeamMatchMeld(1, position);
         String roem1String= roem1 == 0 ? "" : String.valueOf(roem1);
         holder.roem1.setText(roem1String);
         Spannable roem1Text = (Spannable)holder.roem1.getText();
         roem1Text.setSpan(new StrikethroughSpan(), 0, roem1String.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         return convertView;
      }
      
      /**
       * Together with CHOICE_MODE_NONE this keeps rows from being clicked or highlighted.
       */
      public boolean isEnabled(int position) {
         return false;
      }
      
   }

   /**
    * Zero points is tested first, so a zero-score hand gets the zero-score color even when flag
    * bit 2 is set; only a nonzero score with bit 2 gets the second color.
    */
   int getScoreColor(KlaverjasModel model, int team, int game) {
      KlaverjasPublicModel publicModel = model.getPublicModel();
      int scoreValue= publicModel.getTeamMatchPoints(team, game);
      int flags = publicModel.getHandFlags(game);
      if(scoreValue == 0) {
         return 0xFFFF8888;
      }
      else if((flags & 2) == 2) {
         return 0xFF88FF88;
      }
      else {
         return 0xFFFFFFFF;
      }
   }

   /**
    * Nonzero points print as digits. For zero, the pit label comes first if bit 2 is set, then at
    * most one of the X marks or the down label. Example: flags 34 (2|32) gives the pit label plus
    * " XX", and flags 0 gives "0".
    */
   String getScoreString(KlaverjasModel model, int team, int game) {
      StringBuilder sb = new StringBuilder();
      KlaverjasPublicModel publicModel = model.getPublicModel();
      int scoreValue= publicModel.getTeamMatchPoints(team, game);
      int flags = publicModel.getHandFlags(game);
      Resources res = panel.getResources();
      if(scoreValue == 0) {
         if((flags & 2) == 2) {
            sb.append(res.getString(R.string.pitLabel) + " ");
         }
         
         // The checks run from bit 64 down to bit 1 and stop at the first match, so flags 80
         // (64|16) yields only " XXX".
         if((flags & 64) == 64) {
            sb.append(" XXX");
         } else if((flags & 32) == 32) {
            sb.append(" XX");
         } else if((flags & 16) == 16) {
            sb.append(" X");
         } else if((flags & 1) == 1) {
            sb.append(res.getString(R.string.downLabel) + " ");
         } 
         
         // Reached only when no flag bit appended anything, so a zero cell is never blank.
         if(sb.length() == 0) {
            sb.append("0");
         }
         
      }
      else {
         sb.append(String.valueOf(scoreValue));
      }
      
      return sb.toString();
   }

}
