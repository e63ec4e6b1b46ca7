/*
 * Keeps a CSS pseudo-class of the given name on a node in step with a boolean value, which starts
 * false. Each invalidation sets or clears it, so stylesheets can match the node with :name.
 */
package com.melsanex.common.ui.fx;

import javafx.beans.property.BooleanPropertyBase;
import javafx.css.PseudoClass;
import javafx.scene.Node;

public final class PseudoClassBooleanProperty extends BooleanPropertyBase {
	public PseudoClassBooleanProperty(boolean initialValue, String name, Node node) {
		super(false);
		pseudoClass=PseudoClass.getPseudoClass(name);
		this.name=name;
		this.node=node;
	}

	@Override
	protected final void invalidated() {
		node.pseudoClassStateChanged(pseudoClass, get());
	}

	@Override
	public final Object getBean() {
		return node;
	}

	@Override
	public final String getName() {
		return name;
	}

	private PseudoClass pseudoClass;
	private String name;
	private Node node;
}
