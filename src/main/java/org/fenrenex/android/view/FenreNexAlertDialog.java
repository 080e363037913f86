package org.fenrenex.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;

/**
 * A message with one or two buttons (g4a_dialogButton0/1) and an optional text field, known by its
 * dialog id. It closes only through a button, so every close gives the listener an answer.
 */
public class FenreNexAlertDialog extends FenreNexDialog {

   public interface OnButtonListener {
      /** index 0 or 1: the button clicked. */
      void onButton(int index);
   }

   private static final int[] BUTTON_IDS = { R.id.g4a_dialogButton0, R.id.g4a_dialogButton1 };

   private final int dialogId;

   /** button1 null: one button. listener may be null. */
   public FenreNexAlertDialog(FenreNexActivity activity, int dialogId, CharSequence message,
         CharSequence button0, CharSequence button1, final OnButtonListener listener) {
      super(activity);
      this.dialogId = dialogId;
      setCancelable(false);
      setContentView(R.layout.g4a_alert_dialog);
      ((TextView) findViewById(R.id.g4a_dialogMessage)).setText(message);
      CharSequence[] texts = { button0, button1 };
      for (int i = 0; i < BUTTON_IDS.length; i++) {
         if (texts[i] == null) {
            continue;
         }
         final int index = i;
         Button button = findViewById(BUTTON_IDS[i]);
         button.setText(texts[i]);
         button.setVisibility(View.VISIBLE);
         button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listener != null) {
                  listener.onButton(index);
               }
               dismiss();
            }
         });
      }
   }

   public int getDialogId() {
      return dialogId;
   }

   /** Adds a one-line text field with the given view id under the message. */
   public EditText addEditText(int viewId) {
      EditText input = new EditText(getContext());
      input.setId(viewId);
      input.setSingleLine(true);
      ViewGroup content = findViewById(R.id.g4a_dialogContent);
      content.addView(input, content.indexOfChild(findViewById(R.id.g4a_dialogButtons)));
      return input;
   }
}
