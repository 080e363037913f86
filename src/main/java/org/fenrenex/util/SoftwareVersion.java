/*
 * Holds a release number as two ints fixed at construction; toString joins them with a dot,
 * without padding.
 */
package org.fenrenex.util;

/**
 * A software release number, major.minor.
 */
public class SoftwareVersion {
	private final int major;

	private final int minor;

	public SoftwareVersion(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	@Override
	public String toString() {
		return major + "." + minor;
	}
}
