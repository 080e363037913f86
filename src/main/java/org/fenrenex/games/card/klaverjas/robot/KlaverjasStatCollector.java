/*
 * Accumulates totals for one seat's side across finished games and prints them with per-game
 * averages to standard error. gameEnded adds each game's match points and roem for both sides,
 * plus in-game points when a hidden model is present; resetStats zeroes every counter but keeps
 * the label.
 */
package org.fenrenex.games.card.klaverjas.robot;

import org.fenrenex.games.card.klaverjas.KlaverjasHiddenModel;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;

public class KlaverjasStatCollector {
	private final String label;
	private int pointsPro, pointsAgainst, roemPro, roemAgainst, gamesPlayed, pointsInGamePro, pointsInGameAgainst;

	public KlaverjasStatCollector(String label) {
		super();
		this.label = label;
	}

	protected void gameEnded(KlaverjasModel model, int seat) {
		gamesPlayed++;
		// from my perspective
		int team = seat % 2;
		// Seats alternate between teams, so seat 3 gives team 1 and enemy team 0.
		int enemyTeam = (team + 1) % 2;
		KlaverjasPublicModel publicModel = model.getPublicModel();
		pointsPro += publicModel.getTeamMatchPoints(team);
		pointsAgainst += publicModel.getTeamMatchPoints(enemyTeam);
		roemPro += model.getRoem(team);
		roemAgainst += model.getRoem(enemyTeam);

		KlaverjasHiddenModel hiddenModel = model.getHiddenModel();
		// Without a hidden model the in-game totals stay unchanged while gamesPlayed still counts
		// the game, so those averages treat it as zero.
		if (hiddenModel != null) {
			pointsInGamePro += hiddenModel.getPointsInGame(team);
			pointsInGameAgainst += hiddenModel.getPointsInGame(enemyTeam);
		}
	}

	public void resetStats() {
		gamesPlayed = 0;
		pointsPro = 0;
		pointsAgainst = 0;
		roemPro = 0;
		roemAgainst = 0;
		pointsInGamePro = 0;
		pointsInGameAgainst = 0;
	}

	public void printStats() {
		System.err.println("Stats for " + label + ":");
		System.err.println(String.format("Games played:           %8d", gamesPlayed));
		// Averages are float divisions by gamesPlayed; with no games played they print as NaN
		// rather than throwing.
		System.err.println(String.format("Points pro:             %8d (%.2f)", pointsPro, (float) pointsPro / gamesPlayed));
		System.err.println(
				String.format("Points against:         %8d (%.2f)", pointsAgainst, (float) pointsAgainst / gamesPlayed));
		System.err.println(String.format("Roem pro:               %8d (%.2f)", roemPro, (float) roemPro / gamesPlayed));
		System.err.println(String.format("Roem against:           %8d (%.2f)", roemAgainst, (float) roemAgainst / gamesPlayed));
		System.err.println(
				String.format("Points in game pro:     %8d (%.2f)", pointsInGamePro, (float) pointsInGamePro / gamesPlayed));
		System.err.println(String.format("Points in game against: %8d (%.2f)", pointsInGameAgainst,
				(float) pointsInGameAgainst / gamesPlayed));

	}

}
