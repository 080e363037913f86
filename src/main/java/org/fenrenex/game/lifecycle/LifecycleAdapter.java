/*
 * Turns the two listener calls into one protected no-op hook per stage start and per stage end, so
 * a subclass overrides only the stages it needs. The dispatch methods are final, so the hooks are
 * the only way to extend this class.
 */
package org.fenrenex.game.lifecycle;

/**
 * A lifecycle listener with an empty hook for each stage start and end.
 */
public class LifecycleAdapter implements LifecycleListener {

	@Override
	public final void stageStarted(Stage stage) {
		switch (stage) {
		case MATCH:
			matchStarted();
			break;
		case GAME:
			gameStarted();
			break;
		case ROUND:
			roundStarted();
			break;
		case MOVE:
			moveStarted();
			break;
		// NONE has no hook and is ignored, at both start and end.
		default:
			break;
		}
	}

	@Override
	public final void stageEnded(Stage stage) {
		switch (stage) {
		case MATCH:
			matchEnded();
			break;
		case GAME:
			gameEnded();
			break;
		case ROUND:
			roundEnded();
			break;
		case MOVE:
			moveEnded();
			break;
		default:
			break;
		}
	}

	protected void matchStarted() {
	}

	protected void matchEnded() {
	}

	protected void gameStarted() {
	}

	protected void gameEnded() {
	}

	protected void roundStarted() {
	}

	protected void roundEnded() {
	}

	protected void moveStarted() {
	}

	protected void moveEnded() {
	}
}
