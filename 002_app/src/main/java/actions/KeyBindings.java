/*
 * Keeps one global two-way table between key combinations and action descriptors, used to set menu
 * accelerators and to route key events to widgets in a registry. Both maps are guarded by the lock
 * on actionsByKey.
 */
package actions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyCombination.Modifier;
import javafx.scene.input.KeyEvent;

public final class KeyBindings {

	public static KeyCombination getAccelerator(ActionDescriptor2 descriptor) {
		synchronized (actionsByKey) {
			return (KeyCombination) keysByAction.get(descriptor.getId());
		}
	}

	/**
	 * Reusing a combination points it at the new descriptor, but the old descriptor's id still
	 * maps to that combination. Each id keeps only its last combination.
	 */
	public static void register(ActionDescriptor2 actionDescriptor, KeyCode keyCode, Modifier... modifiers) {
		synchronized (actionsByKey) {
			KeyCodeCombination combination = new KeyCodeCombination(keyCode, modifiers);
			actionsByKey.put(combination, actionDescriptor);
			keysByAction.put(actionDescriptor.getId(), combination);
		}
	}

	public static boolean matchesAny(KeyEvent event) {
		synchronized (actionsByKey) {
			for (Iterator iterator = actionsByKey.keySet().iterator(); iterator.hasNext();) {
				KeyCombination combination = (KeyCombination) iterator.next();
				if (combination.match(event)) return true;
			}
		}
		return false;
	}

	/**
	 * Tries matching combinations in HashMap order. It skips disallowed descriptors and ids with
	 * no widget in the registry or its parents, and stops at the first widget whose invoke returns
	 * true. Actions run while the lock is held.
	 */
	public static boolean dispatch(KeyEvent event, ActionRegistry registry) {
		synchronized (actionsByKey) {
			for (Iterator iterator = actionsByKey.keySet().iterator(); iterator.hasNext();) {
				KeyCombination combination = (KeyCombination) iterator.next();
				if (combination.match(event)) {
					ActionDescriptor2 descriptor = (ActionDescriptor2) actionsByKey.get(combination);
					if (descriptor == null || !descriptor.isAllowed()) continue;
					ActionWidget handler = registry.find(descriptor);
					if (handler != null) {
						if (handler.invoke()) return true;
					}
				}
			}
		}
		return false;
	}

	private static Map actionsByKey = new HashMap();
	private static Map keysByAction = new HashMap();
}
