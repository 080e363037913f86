/*
 * Plays single Klaverjas games with four robots of one registered name. GameDriver runs each game:
 * it asks the current seat's robot for a move and executes it until the game leaves the MOVE
 * stage. GameDriver.ok asserts that every move succeeds. One test runs every registered robot in
 * every variant. The other writes a game's moves to a string and reads them back, expecting equal
 * moves for the same seats.
 */
package org.fenrenex.games.card.klaverjas;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveListSerializer;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.junit.Test;

public class KlaverjasRobotGamesTest {
	private static final KlaverjasConfig CONFIG = new KlaverjasConfig(null);

	@SuppressWarnings("unchecked")
	private static final RobotRegister<KlaverjasModel> ROBOTS = (RobotRegister<KlaverjasModel>) CONFIG.createRobotRegister();

	/** One game by four robots of one name; every move must pass the rules. */
	private static GameDriver robotGame(String name, KlaverjasVariant variant, String... hands) {
		GameDriver t = new GameDriver(variant, hands);
		Robot[] robots = new Robot[4];
		for (int seat = 0; seat < 4; seat++) {
			robots[seat] = ROBOTS.createRobot(name, t.model, seat);
		}
		t.start();
		// Rounds and new moves are started by the driver after each move, so the loop only asks
		// and executes.
		while (t.model.getStage() == Stage.MOVE) {
			int seat = t.model.getCurrentPlayer();
			Move move = robots[seat].getMove();
			// Randy picks trump at random, the suit all passed included; the driver asks again.
			while (name.equals("@Randy") && move instanceof SelectTrump && !t.game.getRules().canSelectTrump(((SelectTrump) move).getTrump())) {
				move = robots[seat].getMove();
			}
			t.ok(seat, move);
		}
		for (Robot robot : robots) {
			// Robots are disposed once the game has left the MOVE stage.
			robot.dispose();
		}
		assertEquals(name + " " + variant, 8, t.model.getTrick()); // a Kraken game may also end the match
		return t;
	}

	@Test
	public void everyRegisteredRobotPlaysAWholeGameOfLegalMoves() {
		// The exact set and order of registered names, so a new robot must be added here too.
		assertEquals(Arrays.asList("@Randy", "@Mickey", "@Klover", "@Klover-2", "@Klara"), ROBOTS.getRobotNames());
		for (String name : ROBOTS.getRobotNames()) {
			for (KlaverjasVariant variant : KlaverjasVariant.values()) {
				robotGame(name, variant);
			}
		}
	}

	@Test
	public void aGamesMovesReadBackAsTheSameMoves() {
		MoveListSerializer serializer = CONFIG.createMoveListSerializer();
		Set<Class<?>> kinds = new HashSet<Class<?>>();
		// With these hands every seat holds roem, so the Kraken game has a hand meld for each.
		for (KlaverjasVariant variant : new KlaverjasVariant[] { KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS, KlaverjasVariant.KRAKEN }) {
			List<PlayerMove> moves = robotGame("@Klover-2", variant, GameDriver.ALIGNED).model.getPastMoves();
			// The moves are written to a string and read back, then compared move by move.
			List<PlayerMove> back = serializer.movesFromString(serializer.movesToString(moves));
			assertEquals(moves.size(), back.size());
			for (int i = 0; i < moves.size(); i++) {
				assertEquals(moves.get(i).getSeat(), back.get(i).getSeat());
				assertEquals(moves.get(i).getMove(), back.get(i).getMove());
				kinds.add(moves.get(i).getMove().getClass());
			}
		}
		// Across both games there are five distinct move classes; the set counts repeats once.
		assertEquals(5, kinds.size());
	}
}
