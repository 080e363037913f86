package org.fenrenex.util;

/**
 * A mutable int, for counting from inner classes; starts at 0.
 */
public class IntegerVariable {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
