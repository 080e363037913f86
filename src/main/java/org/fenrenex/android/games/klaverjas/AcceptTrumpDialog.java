/*
 * Shows a non-cancelable panel dialog with the proposed trump suit and passes the player's accept
 * or reject answer to a Listener, then dismisses itself. Callers set the picture with setSuit. The
 * hint button either asks a robot player, built from the current game model, which answer it would
 * give and focuses that button, or opens the shop when hints are disabled.
 */
package org.fenrenex.android.games.klaverjas;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.view.FenreNexDialog;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.robot.Klover;

/**
 * The dialog to ask the users to accept the suggested trump.
 */
public class AcceptTrumpDialog extends FenreNexDialog implements
		View.OnClickListener {

	public interface Listener {
		public void acceptTrump(boolean accepted);
	}

	private final Listener listener;

	private final Button acceptButton;

	private final Button rejectButton;

	private final ImageView suitView;

	private final ImageButton hintButton;

	public AcceptTrumpDialog(FenreNexActivity activity, Listener listener) {
		super(activity, android.R.style.Theme_Panel);

		this.listener = listener;

		// Back and outside taps cannot close the dialog, so it only leaves through the accept or
		// reject button, each of which notifies the listener first.
		setCancelable(false);

		setContentView(R.layout.accept_trump_dialog);

		acceptButton = findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(this);

		rejectButton = findViewById(R.id.rejectButton);
		rejectButton.setOnClickListener(this);

		// The layout view with this id must be an ImageButton, or this assignment throws
		// ClassCastException.
		suitView = findViewById(R.id.suitView);

		hintButton = findViewById(R.id.g4a_hintButton);
		hintButton.setOnClickListener(this);
		updateHintButton();

		final Window window = getWindow();
		// A negative y lifts the panel by a tenth of the display height, for example -192 on a
		// 1920-pixel-high display.
		final WindowManager.LayoutParams params = window.getAttributes();
		// Move the dialog upwards
		params.y = -window.getWindowManager().getDefaultDisplay().getHeight() / 10;
	}

	/**
	 * Any value other than the four listed suits throws a RuntimeException naming it, and a null
	 * suit fails at the switch.
	 */
	public void setSuit(Suit suit) {
		int resource;
		switch (suit) {
		case SPADES:
			resource = R.drawable.g4a_suit_spades_large;
			break;
		case HEARTS:
			resource = R.drawable.g4a_suit_hearts_large;
			break;
		case CLUBS:
			resource = R.drawable.g4a_suit_clubs_large;
			break;
		case DIAMONDS:
			resource = R.drawable.g4a_suit_diamonds_large;
			break;

		default:
			throw new RuntimeException(suit.toString());
		}

		suitView.setImageResource(resource);
	}

	public void onClick(View v) {
		if (v == acceptButton) {
			listener.acceptTrump(true);
			dismiss();
		} else if (v == rejectButton) {
			listener.acceptTrump(false);
			dismiss();
		} else if (v == hintButton) {
			FenreNexActivity activity = getActivity();
			if (activity.isHintEnabled()) {
				Klover robot =
					new Klover((KlaverjasModel) getActivity().getGameApplication().getGameModel(), 0, 1);

				Button suggestedButton = robot.acceptTrump() ? acceptButton
						: rejectButton;
				// Buttons normally cannot take focus in touch mode, so this is needed for
				// requestFocus to highlight the suggested answer.
				suggestedButton.setFocusableInTouchMode(true);
				suggestedButton.requestFocus();
			} else {
				activity.showShopDialog();
			}
		}
	}

}
