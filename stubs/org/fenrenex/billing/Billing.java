// Stand-in for the app store's billing service (not rebuilt): every product is unpaid, and a
// purchase never goes through. Only a test's own call to setPaid unlocks a product.
package org.fenrenex.billing;

import java.util.HashSet;
import java.util.Set;

public class Billing {
	/** The full version, which unlocks the hints. */
	public static final String FULL_VERSION = "full_version";

	private final Set<String> paid = new HashSet<String>();

	public boolean isPaid(String product) {
		return paid.contains(product);
	}

	/** Tries to buy the product; the stand-in has no store, so it stays unpaid. */
	public boolean purchase(String product) {
		return isPaid(product);
	}

	/** For tests only: marks the product paid or unpaid. */
	public void setPaid(String product, boolean isPaid) {
		if (isPaid) {
			paid.add(product);
		} else {
			paid.remove(product);
		}
	}
}
