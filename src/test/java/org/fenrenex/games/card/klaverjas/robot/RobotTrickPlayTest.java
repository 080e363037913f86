package org.fenrenex.games.card.klaverjas.robot;

import static org.junit.Assert.assertEquals;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.games.card.klaverjas.GameDriver;
import org.fenrenex.games.card.klaverjas.KlaverjasConfig;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.junit.Test;

public class RobotTrickPlayTest {
	@SuppressWarnings("unchecked")
	private static final RobotRegister<KlaverjasModel> ROBOTS = (RobotRegister<KlaverjasModel>) new KlaverjasConfig(null).createRobotRegister();

	/** Seat 0 chooses hearts and leads the cards played; then the named robot, next to play, is asked for its card. */
	private static Card robotCard(String name, String played, String... hands) {
		GameDriver t = new GameDriver(KlaverjasVariant.AMSTERDAMS_UTRECHTS, hands).start();
		t.ok(0, new SelectTrump(Suit.HEARTS));
		t.play(played);
		return ((PlayCard) ROBOTS.createRobot(name, t.model, t.model.getCurrentPlayer()).getMove()).getCard();
	}

	@Test
	public void secondSeatPlaysTheTrumpJackOnATrumpLead() {
		for (String name : new String[] { "@Klara", "@Mickey" }) {
			assertEquals(name, Card._JH, robotCard(name, "7H", "7H KH QH AH 7S 8S 9S TS", "JH 8H JS QS KS AS 7C 8C",
					"9H TH 9C TC JC QC KC AC", "7D 8D 9D TD JD QD KD AD"));
		}
	}

	@Test
	public void lastSeatAddsStukToItsPartnersTrick() {
		// KH 9H TH on the table: the queen adds stuk alone, the seven adds nothing.
		assertEquals(Card._QH, robotCard("@Mickey", "KH 9H TH", "KH 8H JH AH 7S 8S 9S TS", "9H JS QS KS AS 7C 8C 9C",
				"TH TC JC QC KC AC 7D 8D", "QH 7H 9D TD JD QD KD AD"));
	}

	@Test
	public void stukIsNotGivenToTheOpponentsTrick() {
		// KH 9H on the table, the opponent winning: the queen would add stuk, the ten adds nothing.
		assertEquals(Card._TH, robotCard("@Mickey", "KH 9H", "KH 8H JH AH 7S 8S 9S TS", "9H 7H JS QS KS AS 7C 8C",
				"QH TH 9C TC JC QC KC AC", "7D 8D 9D TD JD QD KD AD"));
	}
}
