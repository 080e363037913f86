package org.fenrenex.util.predicate;

/**
 * A test on a value.
 */
public interface Predicate<T> {
	boolean evaluate(T t);
}
