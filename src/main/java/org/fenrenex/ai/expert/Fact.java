package org.fenrenex.ai.expert;

/**
 * A named proposition with a belief from 0 (false) to 1 (true).
 */
public class Fact {
	private final String name;

	private float believe;

	public Fact(String name) {
		this.name = name;
	}

	public float getBelieve() {
		return believe;
	}

	public Fact setBelieve(float believe) {
		this.believe = believe;
		return this;
	}

	public Fact setBelieve(boolean believe) {
		return setBelieve(believe ? 1f : 0f);
	}

	@Override
	public String toString() {
		return name + "=" + believe;
	}
}
