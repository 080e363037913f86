/*
 * Keeps robot factories and their player details under one name each, in registration order.
 * createRobot looks up the factory by name and builds the seat's robot with the stored details.
 */
package org.fenrenex.game.robot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.viewer.ViewerFactory;

/**
 * The robots a game offers, by name, with the default one that fills empty seats.
 */
public class RobotRegister<M> {
	private final Map<String, ViewerFactory<M>> factories = new LinkedHashMap<String, ViewerFactory<M>>();

	private final Map<String, PlayerInfo> players = new LinkedHashMap<String, PlayerInfo>();

	private String defaultRobotName;

	/**
	 * Registering a name again replaces its factory and details but keeps its place in the order.
	 * A null playerInfo gets a PlayerInfo built from the name. The last registration flagged as
	 * default wins.
	 */
	public void registerRobotFactory(String name, PlayerInfo playerInfo, ViewerFactory<M> factory, boolean defaultRobot) {
		factories.put(name, factory);
		players.put(name, playerInfo != null ? playerInfo : new PlayerInfo(name));
		if (defaultRobot) {
			defaultRobotName = name;
		}
	}

	public List<String> getRobotNames() {
		return new ArrayList<String>(factories.keySet());
	}

	public String getDefaultRobotName() {
		return defaultRobotName;
	}

	public PlayerInfo getPlayerInfo(String name) {
		return players.get(name);
	}

	public Robot createRobot(String name, M model, int seat) {
		ViewerFactory<M> factory = factories.get(name);
		if (factory == null) {
			throw new IllegalArgumentException("no robot " + name);
		}
		return (Robot) factory.createViewer(model, seat, players.get(name));
	}
}
