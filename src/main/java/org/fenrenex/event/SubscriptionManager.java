/*
 * Gathers subscriptions and cancels them together, then clears the list so a later call does not
 * cancel them again.
 */
package org.fenrenex.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects subscriptions so that they can be cancelled together.
 */
public class SubscriptionManager {
	private final List<Subscription> subscriptions = new ArrayList<Subscription>();

	public void add(Subscription subscription) {
		subscriptions.add(subscription);
	}

	public void cancelSubscriptions() {
		for (Subscription subscription : subscriptions) {
			subscription.cancel();
		}
		subscriptions.clear();
	}
}
