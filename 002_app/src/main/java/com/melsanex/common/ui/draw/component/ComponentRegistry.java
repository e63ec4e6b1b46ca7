/*
 * Holds a process-wide table of ComponentData by key and a set of factories. createComponent asks
 * factories only for registered keys, and registering a key again replaces its data.
 */
package com.melsanex.common.ui.draw.component;

import com.melsanex.common.CommonUtils;

import app.api.DrawableArea;
import app.api.InteractiveItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ComponentRegistry {

	/**Create components based on component key, using the first factory that returns one */
	public static InteractiveItem createComponent(String key, DrawableArea da) {
		ComponentData data=findData(key);
		if (data==null) return null;
		InteractiveItem ii=null;
		// Factories sit in a HashSet, so they are tried in hash order; the first non-null result
		// wins and gets its text and tooltip from the data.
		for (ComponentFactory factory:factories) {
			ii=factory.create2(key, da);
			if (ii!=null) break;
		}
		if (ii==null) return null;
		if (!CommonUtils.isEmpty(data.getLabel())) ii.setToolTip(data.getLabel());
		ii.setText(data.getName());
		return ii;
	}

	public static void register(ComponentData data) {
		dataByKey.put(data.getKey(), data);
	}

	public static ComponentData findData(String key) {
		return dataByKey.get(key);
	}

	public static void addFactory(ComponentFactory factory) {
		factories.add(factory);
	}

	private static Set<ComponentFactory> factories=new HashSet<>();
	private static Map<String, ComponentData> dataByKey=new HashMap<>();
}
