package org.fenrenex.ai.expert;

/**
 * A fact about a number, tested with InferenceEngine.greater and equal.
 */
public class NumberFact extends Fact {
	private final int number;

	public NumberFact(String name, int number) {
		super(name);
		this.number = number;
	}

	public int getNumber() {
		return number;
	}
}
