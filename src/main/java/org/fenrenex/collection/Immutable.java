package org.fenrenex.collection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a type whose instances do not change after construction.
 */
@Target(ElementType.TYPE)
public @interface Immutable {
}
