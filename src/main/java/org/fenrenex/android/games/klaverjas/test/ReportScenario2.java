/*
 * Drives one short Klaverjas match through the app's screens, then checks the match report and its
 * replay view twice. It logs in through a nested login scenario, picks spades as trump, and plays
 * a fixed card sequence over two games. It closes each end-of-game dialog until the end-of-match
 * dialog shows, then opens the report and its replay from the menu, and repeats that path after
 * the next trump prompt. The static short-match flag is set at the start of run and cleared on its
 * last line.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SelectSuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.rating.EndGameDialog;
import org.fenrenex.android.rating.EndMatchDialog;
import org.fenrenex.android.report.ReplayActivity;
import org.fenrenex.android.report.ReportActivity;
import org.fenrenex.android.test.DroidScenarioRunner;
import org.fenrenex.card.Card;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasGame;

public class ReportScenario2 extends KlaverjasScenario {
    /**
     * Gets this scenario's runner through setRunner, so its login steps act on the same app
     * session.
     */
    private final LoginScenario loginScenario = new LoginScenario() ;

    @Override
    public void setRunner(DroidScenarioRunner droidScenarioRunner) {
        super.setRunner(droidScenarioRunner);

        loginScenario.setRunner(droidScenarioRunner);
    }

    @Override
    public void run() {

        // With the short-match flag set, the second game below ends the match, which is why the
        // end-of-match dialog is expected after it.
        KlaverjasGame.SHORT_MATCH = true ;

        GamePreferences preferences = getPreferences();
        preferences.setAnimationSpeed(9);
        preferences.setRoundDelay(0);


        loginScenario.run("admin", "testpwd");

        waitForDialog(SelectSuitDialog.class);
        click(R.id.g4a_selectSpadesButton);
        waitForDialogDismiss() ;

        waitForGame();

        // Each card is played only after waitMove, and the cards are fixed, so every one must be
        // legal in the hand held at that turn.
        waitMove();
        playCard(Card._AC);
        waitMove();
        playCard(Card._7D);
        waitMove();
        playCard(Card._TH);
        waitMove();
        playCard(Card._JC);

        // This wait also covers the playCard that follows the screenshot, which has no wait of its
        // own.
        waitMove();

        checkScreenshot("halfway");

        playCard(Card._TS);
        waitMove();
        playCard(Card._QS);
        waitMove();
        playCard(Card._JD);
        waitMove();
        playCard(Card._8D);

        waitForDialog(EndGameDialog.class);

        click(R.id.g4a_closeButton);
        waitForDialogDismiss();

        waitForInitiative(GameAction.CONTINUE) ;

        waitMove();
        playCard(Card._QC);
        waitMove();
        playCard(Card._JS);
        waitMove();
        playCard(Card._9S);
        waitMove();
        playCard(Card._9D);
        waitMove();
        playCard(Card._AH);
        waitMove();
        playCard(Card._8H);
        waitMove();
        playCard(Card._8D);
        waitMove();
        playCard(Card._QH);

        waitForDialog(EndGameDialog.class);

        click(R.id.g4a_closeButton);
        waitForDialogDismiss();

        waitForDialog(EndMatchDialog.class);

        checkScreenshot("end-match") ;

        openMenu();
        selectMenuItem(0);

        waitForActivity(ReportActivity.class);

        /* Pressing the review button should open the ReplayActivity. */
        waitForView(R.id.g4a_reportForm);
        click(R.id.g4a_reportReviewGame);
        waitForActivity(ReplayActivity.class);

        checkScreenshot("replay");

        click(R.id.g4a_replayClose);

        waitForActivity(ReportActivity.class);

        /* Close the Report activity. */
        click(R.id.g4a_cancelButton);

        waitForActivity(GamePlayActivity.class);
        // Closing the report returns to play, where a new trump prompt shows before the report is
        // opened again.
        waitForDialog(SelectSuitDialog.class);

        /* Do the test again. */
        openMenu();
        selectMenuItem(0);

        waitForActivity(ReportActivity.class);

        /* Pressing the review button should open the ReplayActivity. */
        waitForView(R.id.g4a_reportForm);
        click(R.id.g4a_reportReviewGame);
        waitForActivity(ReplayActivity.class);

        checkScreenshot("replay2");

        KlaverjasGame.SHORT_MATCH = false ;
    }

}
