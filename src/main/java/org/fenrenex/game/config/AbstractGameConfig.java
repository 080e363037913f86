/*
 * Describes one game to the framework: it stores the game id and software version, and subclasses
 * supply factories for the game, the human controllers, the robots, the move serializer, the
 * options and the rating calculators.
 */
package org.fenrenex.game.config;

import java.util.List;

import org.fenrenex.game.GameFactory;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.move.MoveListSerializer;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.util.SoftwareVersion;

/**
 * Everything the framework needs to know to play and rate one game.
 */
public abstract class AbstractGameConfig {
	private final String gameId;

	private final SoftwareVersion softwareVersion;

	protected AbstractGameConfig(String gameId, SoftwareVersion softwareVersion, Class<? extends GameOptions> optionsClass,
			GameVariant defaultVariant, GameVariant... variants) {
		this.gameId = gameId;
		this.softwareVersion = softwareVersion;
	}

	public String getGameId() {
		return gameId;
	}

	public SoftwareVersion getSoftwareVersion() {
		return softwareVersion;
	}

	/**
	 * LocalGame passes isDuplicateEnabled() here as duplicateBoard, and it is false unless a
	 * subclass overrides it.
	 */
	public abstract List<RatingCalculator> createRatingCalculators(GameVariant variant, boolean duplicateBoard);

	public abstract GameFactory<?, ?> createGameFactory();

	public abstract ControllerFactory createHumanControllerFactory();

	public abstract RobotRegister<?> createRobotRegister();

	public abstract MoveListSerializer createMoveListSerializer();

	public abstract OptionManager createOptionManager();

	/**
	 * Off by default; a subclass that plays duplicate boards overrides this to return true.
	 */
	public boolean isDuplicateEnabled() {
		return false;
	}
}
