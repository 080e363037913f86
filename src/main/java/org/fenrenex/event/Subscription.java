package org.fenrenex.event;

/**
 * A listener's registration; cancelling it removes the listener.
 */
public interface Subscription {
	void cancel();
}
