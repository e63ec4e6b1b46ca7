package com.melsanex.common.ui.draw.component;

import app.api.DrawableArea;
import app.api.InteractiveItem;

/**
 * Pluggable creator of interactive items for registered component keys.
 */
public interface ComponentFactory {
	/**Create InteractiveItem which represents key itemKey, or null if this factory does not handle it */
	public InteractiveItem create2(String itemKey, DrawableArea da);
}
