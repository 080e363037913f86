package org.fenrenex.ai.expert;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A small forward-chaining engine. Rules are the subclass's public no-argument methods named
 * rule_*; infer() runs them all, in name order, until a whole pass changes no belief.
 * <p>
 * Inside a rule, {@code if (fact(a)) { ... } end();} opens a condition: fact() holds when the
 * belief is above 0.5 and pushes the condition's strength (the belief when it holds, one minus
 * the belief in the else branch); end() pops it. conclude() raises a fact's belief to the given
 * belief times the weakest open condition; beliefs never drop during inference. Conditions left
 * open at the end of a rule are dropped.
 */
public class InferenceEngine {
	private static final float THRESHOLD = 0.5f;

	private final List<Float> conditions = new ArrayList<Float>();

	private boolean changed;

	public void infer() {
		List<Method> rules = new ArrayList<Method>();
		for (Method method : getClass().getMethods()) {
			if (method.getName().startsWith("rule_") && method.getParameterTypes().length == 0)
				rules.add(method);
		}
		Method[] sorted = rules.toArray(new Method[rules.size()]);
		Arrays.sort(sorted, new Comparator<Method>() {
			@Override
			public int compare(Method m1, Method m2) {
				return m1.getName().compareTo(m2.getName());
			}
		});
		do {
			changed = false;
			for (Method rule : sorted) {
				conditions.clear();
				try {
					rule.invoke(this);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof RuntimeException)
						throw (RuntimeException) e.getCause();
					throw new IllegalStateException(rule.getName(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(rule.getName(), e);
				}
			}
		} while (changed);
		conditions.clear();
	}

	protected boolean fact(Fact fact) {
		float believe = fact.getBelieve();
		boolean holds = believe > THRESHOLD;
		conditions.add(holds ? believe : 1f - believe);
		return holds;
	}

	protected void end() {
		if (!conditions.isEmpty())
			conditions.remove(conditions.size() - 1);
	}

	protected void conclude(Fact fact) {
		conclude(fact, 1f);
	}

	protected void conclude(Fact fact, float believe) {
		float strength = 1f;
		for (float condition : conditions)
			strength = Math.min(strength, condition);
		float concluded = believe * strength;
		if (concluded > fact.getBelieve()) {
			fact.setBelieve(concluded);
			changed = true;
		}
	}

	protected Fact not(Fact fact) {
		return new Fact("not " + fact).setBelieve(1f - fact.getBelieve());
	}

	protected Fact greater(NumberFact fact, int number) {
		return new Fact(fact + " > " + number).setBelieve(fact.getNumber() > number ? fact.getBelieve() : 0f);
	}

	protected Fact equal(NumberFact fact, int number) {
		return new Fact(fact + " == " + number).setBelieve(fact.getNumber() == number ? fact.getBelieve() : 0f);
	}
}
