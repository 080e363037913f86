/*
 * Holds a copied variant list and a default variant, and builds options by calling the options
 * class's no-argument constructor reflectively and then setting the requested variant.
 */
package org.fenrenex.game.option;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * An option manager whose only choice is the variant.
 */
public class VariantOptionManager<V extends GameVariant> implements OptionManager {
	private final Class<? extends GameOptions> optionsClass;

	private final List<V> variants;

	private final V defaultVariant;

	public VariantOptionManager(Class<? extends GameOptions> optionsClass, List<V> variants, V defaultVariant) {
		this.optionsClass = optionsClass;
		// Copied, so later changes to the caller's list do not reach this manager.
		this.variants = new ArrayList<V>(variants);
		this.defaultVariant = defaultVariant;
	}

	@Override
	public List<V> getVariants() {
		return variants;
	}

	@Override
	public V getDefaultVariant() {
		return defaultVariant;
	}

	@Override
	public GameOptions createOptions(GameVariant variant) {
		try {
			// If the constructor is missing, abstract or inaccessible, the reflective error
			// becomes IllegalStateException.
			GameOptions options = optionsClass.getDeclaredConstructor().newInstance();
			options.setVariant(variant);
			return options;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + optionsClass, e);
		}
	}
}
