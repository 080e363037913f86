/*
 * Creates an account through a nested scenario, then walks the settings dialogs. It takes
 * screenshots of the main settings and the game settings, then cancels. It reopens settings to
 * reach the interface settings, moves two sliders and accepts, then asserts that the stored
 * preferences hold the new values.
 */
package org.fenrenex.android.games.klaverjas.test;

import junit.framework.Assert;

import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.option.GameSettingsDialog;
import org.fenrenex.android.option.InterfaceSettingsDialog;
import org.fenrenex.android.option.SettingsDialog;
import org.fenrenex.android.test.DroidScenario;
import org.fenrenex.android.test.DroidScenarioRunner;

public class SettingsScenario extends DroidScenario {
    private final CreateAccountScenario createScenario = new CreateAccountScenario() ;

    @Override
    public void setRunner(DroidScenarioRunner droidScenarioRunner) {
        super.setRunner(droidScenarioRunner);

        // Forwarded so the nested account creation drives the same runner; setRunner must be
        // called before run.
        createScenario.setRunner(droidScenarioRunner);
    }

    @Override
    public void run() {
        createScenario.run();

        /* Open the menu and wait before opening the settings. */
        click(R.id.g4a_menuToggle);
        delay(5000L) ;


        click(R.id.g4a_menuSettings);
        waitForDialog(SettingsDialog.class);

        checkScreenshot("settings");

        /* Open and close the game settings dialog. */
        click(R.id.g4a_gameSettingsButton);
        waitForDialog(GameSettingsDialog.class);

        checkScreenshot("game-settings");

        cancelDialog() ;

        click(R.id.g4a_menuSettings);
        waitForDialog(SettingsDialog.class);

        click(R.id.g4a_interfaceSettingsButton);
        waitForDialog(InterfaceSettingsDialog.class);

        checkScreenshot("interface-settings");
        // Slider positions 9 and 0 are the values the closing assertions expect, so changing one
        // needs the matching assertion changed too.
        setProgress(R.id.g4a_animSpeedBar, 9);
        setProgress(R.id.g4a_roundDelayBar, 0);

        checkScreenshot("slider-adjust");

        click(R.id.g4a_acceptButton);
        // Waiting for the dismiss lets the accept take effect before the preferences are read
        // back.
        waitForDialogDismiss();

        /* Read back the settings to ensure they were set. */
        GamePreferences preferences = getPreferences();
        Assert.assertEquals(0, preferences.getRoundDelay());
        Assert.assertEquals(9, preferences.getAnimationSpeed());
    }
}
