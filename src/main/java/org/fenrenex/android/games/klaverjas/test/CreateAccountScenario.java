/*
 * Reuses the shared account-creation scenario unchanged within this package.
 */
package org.fenrenex.android.games.klaverjas.test;

public class CreateAccountScenario extends org.fenrenex.android.test.CreateAccountScenario
{

}
