package org.fenrenex.logging;

/**
 * The central logger: writes messages at or above its level to System.err; the level is WARN.
 */
public class G4ALogger {
	private static final G4ALogger CENTRAL = new G4ALogger(LogLevel.WARN);

	private final LogLevel level;

	private G4ALogger(LogLevel level) {
		this.level = level;
	}

	public static G4ALogger getCentralLogger() {
		return CENTRAL;
	}

	public boolean isEnabled(LogLevel level) {
		return level.compareTo(this.level) >= 0;
	}

	public void log(LogLevel level, String message) {
		if (isEnabled(level))
			System.err.println(level + ": " + message);
	}
}
