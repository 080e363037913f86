/*
 * Creates an account through the shared scenario, then opens and closes the in-game menu, taking a
 * screenshot in each state.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.GamePreferences;
import org.fenrenex.android.test.DroidScenario;
import org.fenrenex.android.test.DroidScenarioRunner;

public class MenuScenario extends DroidScenario
{
   private final CreateAccountScenario createScenario = new CreateAccountScenario();

   @Override
   public void setRunner(DroidScenarioRunner runner)
   {
      super.setRunner(runner);
      createScenario.setRunner(runner);
   }

   public void run()
   {
      GamePreferences preferences = getPreferences();
      preferences.setAnimationSpeed(9);
      preferences.setRoundDelay(0);

      createScenario.run();
      checkScreenshot("menu-closed");
      click(R.id.g4a_menuToggle);
      // These five-second pauses give the menu time to finish moving before the next screenshot
      // and before the scenario returns.
      delay(5000L);
      checkScreenshot("menu-open");
      click(R.id.g4a_menuToggle);
      delay(5000L);
   }

}
