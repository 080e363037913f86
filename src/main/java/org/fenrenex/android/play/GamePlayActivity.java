/*
 * Puts the table and the hint overlay into the game frame, then wires the hint button, the sliding
 * menu and the options menu. Every match is started through the application with this activity's
 * viewer, either from onResume, from loginListener with a chosen account, or offline at the end of
 * the first-launch chain. That chain shows help, then game settings, then the online-or-offline
 * choice, each one opening when the one before is dismissed.
 */
package org.fenrenex.android.play;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.AndroidKlaverjasViewer;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.OnlineOrOfflineDialog;
import org.fenrenex.android.login.SelectLoginDialog;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.option.SettingsDialog;
import org.fenrenex.android.rating.RatingDialog;
import org.fenrenex.android.report.ReportActivity;
import org.fenrenex.android.view.FenreNexAlertDialog;
import org.fenrenex.android.view.HelpDialog;
import org.fenrenex.game.controller.client.LocalGame;
import org.fenrenex.server.GameServer;

/**
 * The game screen and launcher: the table with the menu toggle over it. The first launch walks
 * through help, game settings and the online-or-offline choice; later launches play offline at once.
 */
public class GamePlayActivity extends FenreNexActivity {

   /**
    * Made once in onCreate and handed to every match start. onResume compares it with the
    * application's viewer to tell whether the running match belongs to this activity instance.
    */
   private AndroidKlaverjasViewer viewer;

   /**
    * Holds the state being animated towards, not what is on screen; each tap flips it, so a tap
    * mid-slide reverses the slide.
    */
   private boolean menuOpen;

   /** Starts a match for the account that the player logged in to or created. */
   private final SelectLoginDialog.OnLoginListener loginListener = new SelectLoginDialog.OnLoginListener() {
      @Override
      public void loggedIn(GameServer.Account account) {
         getGameApplication().startMatch(viewer, account);
      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.game_play);
      viewer = new AndroidKlaverjasViewer(this, getGameApplication().getExecutor());
      ViewGroup frame = findViewById(R.id.g4a_gameFrame);
      // Indexes 0 and 1 put the table at the bottom and the hint view just above it, beneath the
      // views the layout already holds, which stay on top.
      frame.addView(viewer.getTable(), 0, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      frame.addView(viewer.getHintView(), 1, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      findViewById(R.id.g4a_hintButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // When hints are not enabled, the same button leads to the shop dialog instead.
            if (isHintEnabled()) {
               viewer.showPlayCardHint();
            } else {
               showShopDialog();
            }
         }
      });
      setUpMenu();
      if (getGameApplication().getPreferences().isFirstLaunch()) {
         showFirstLaunchDialogs();
      }
   }

   /** The toggle slides the menu in from the left and out again; the menu stays open while its items are used. */
   private void setUpMenu() {
      final View menu = findViewById(R.id.g4a_slideMenu);
      findViewById(R.id.g4a_menuToggle).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            menuOpen = !menuOpen;
            // Cancelling stops a running slide where it is. ViewPropertyAnimator skips end actions
            // on cancel, so an interrupted close does not hide the menu.
            menu.animate().cancel();
            // At the default speed of 5 this is 600 - 450 * 5 / 9 = 600 - 250 = 350 ms.
            int duration = getGameApplication().getPreferences().getAnimationDuration(150, 600);
            if (menuOpen) {
               // A hidden menu is first placed one width to the left so that it slides in. A
               // visible one, such as one caught mid-close, slides from where it is.
               if (menu.getVisibility() != View.VISIBLE) {
                  menu.setTranslationX(-menu.getWidth());
                  menu.setVisibility(View.VISIBLE);
               }
               menu.animate().translationX(0).setDuration(duration);
            } else {
               // The menu becomes invisible only after it is fully out, so it takes no touches
               // while hidden.
               menu.animate().translationX(-menu.getWidth()).setDuration(duration).withEndAction(new Runnable() {
                  @Override
                  public void run() {
                     menu.setVisibility(View.INVISIBLE);
                  }
               });
            }
         }
      });
      findViewById(R.id.g4a_menuAccount).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            new SelectLoginDialog(GamePlayActivity.this, loginListener).show();
         }
      });
      findViewById(R.id.g4a_menuRatings).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            new RatingDialog(GamePlayActivity.this).show();
         }
      });
      findViewById(R.id.g4a_menuSettings).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            new SettingsDialog(GamePlayActivity.this).show();
         }
      });
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The item ids 0 and 1 are the ones onOptionsItemSelected tests for.
      menu.add(Menu.NONE, 0, 0, R.string.report);
      menu.add(Menu.NONE, 1, 1, R.string.loadGame);
      return true;
   }

   /** Item 0 reports the current game; item 1 asks for a report id and plays on from there. */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == 0) {
         startActivity(new Intent(this, ReportActivity.class));
         return true;
      }
      if (item.getItemId() == 1) {
         // The listener is built before the edit text exists, so it reads the field through this
         // one-slot array, which is filled by addEditText before the dialog shows. Only button
         // index 0 loads.
         final EditText[] input = new EditText[1];
         FenreNexAlertDialog dialog = new FenreNexAlertDialog(this, R.id.g4a_loadGameDialog,
               getString(R.string.loadGameMessage), getString(R.string.loadGame), getString(R.string.cancel),
               new FenreNexAlertDialog.OnButtonListener() {
                  @Override
                  public void onButton(int index) {
                     if (index == 0) {
                        loadGame(input[0].getText().toString().trim());
                     }
                  }
               });
         input[0] = dialog.addEditText(R.id.g4a_loadGameDialogInput);
         dialog.show();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   private void loadGame(String id) {
      boolean loaded;
      try {
         // Input that is not an int, such as empty text, letters or a number too large, counts as
         // a failed load, like an id the application refuses. The message shows the text as typed.
         loaded = getGameApplication().loadGame(Integer.parseInt(id));
      } catch (NumberFormatException e) {
         loaded = false;
      }
      if (!loaded) {
         new FenreNexAlertDialog(this, R.id.g4a_loadGameFailedDialog, getString(R.string.loadGameFailed, id),
               getString(R.string.ok), null, null).show();
      }
   }

   /** Starts a match unless one of this screen is going on (or the first launch is not done). */
   @Override
   protected void onResume() {
      super.onResume();
      updateHintButton(findViewById(R.id.g4a_hintButton));
      KlaverjasApplication application = getGameApplication();
      LocalGame game = application.getLocalGame();
      // No match starts while the first launch is unfinished. Otherwise one starts when there is
      // no game, the match has ended, or the running game belongs to another viewer, for example
      // after this activity was recreated.
      if (!application.getPreferences().isFirstLaunch()
            && (game == null || game.isMatchEnded() || application.getViewer() != viewer)) {
         application.startMatch(viewer, application.getAccount());
      }
   }

   /**
    * Each step opens only from the previous dialog's dismissal, so the order is fixed. Choosing
    * offline starts an offline match on this activity's viewer.
    */
   private void showFirstLaunchDialogs() {
      HelpDialog help = new HelpDialog(this);
      help.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            GameSettingsDialog settings = new GameSettingsDialog(GamePlayActivity.this);
            settings.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                  new OnlineOrOfflineDialog(GamePlayActivity.this, loginListener, new Runnable() {
                     @Override
                     public void run() {
                        getGameApplication().startOfflineMatch(viewer);
                     }
                  }).show();
               }
            });
            settings.show();
         }
      });
      help.show();
   }
}
