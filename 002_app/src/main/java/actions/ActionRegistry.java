/*
 * Holds ActionWidgets keyed by their action id, falls back to an optional parent registry, and
 * records which descriptors share a group. The register method and the addAction overloads wrap a
 * descriptor and its state in a widget and point that widget back here. find and invoke2 then
 * resolve a descriptor by its id, and getHandlersFor lets a widget reach its group mates. clear
 * disposes every widget here; after that, every lookup comes back empty.
 */
package actions;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.event.EventHandler;

public final class ActionRegistry {

	public final void clear() {
		// A registry that was already cleared is left as it is.
		if (actions == null) return;
		synchronized (actions) {
			for (Object action : actions.values()) {
				((ActionWidget) action).dispose();
			}
			actions.clear();
		}
		synchronized (groups) {
			groups.clear();
			groupOf.clear();
		}
		// With the map gone, findById returns null at once, without asking the parent, and
		// getHandlersFor returns an empty list.
		actions = null;
	}

	/**
	 * Local ids are checked before the parent chain, so an id registered here hides the same id in
	 * any parent.
	 */
	private ActionWidget findById(String id) {
		if (actions == null) return null;
		synchronized (actions) {
			ActionWidget handler = (ActionWidget) actions.get(id);
			if (handler != null) return handler;
			if (parent != null) return parent.findById(id);
			return null;
		}
	}

	public final ActionWidget find(ActionDescriptor2 action) {
		if (action == null) return null;
		return findById(action.getId());
	}

	/**
	 * Registering an id a second time replaces the earlier widget without disposing it.
	 */
	public final void register(ActionWidget handler) {
		synchronized (actions) {
			actions.put(handler.getActionId(), handler);
			handler.setRegistry(this);
		}
	}

	public final void addAction(ActionDescriptor2 action, EventHandler onAction) {
		register(new ActionWidget(action, onAction));
	}

	public final void addAction(ActionDescriptor2 action, NodeFactory nodeFactory, EventHandler onAction) {
		register(new ActionWidget(action, nodeFactory, onAction));
	}

	public final void addAction(ActionDescriptor2 action, BooleanProperty selectedState) {
		register(new ActionWidget(action, selectedState));
	}

	public final void addAction(ActionDescriptor2 action, BooleanProperty disableCondition, EventHandler onAction) {
		register(new ActionWidget(action, disableCondition, onAction));
	}

	public final void addAction(ActionDescriptor2 action, BooleanProperty disableCondition, BooleanProperty selectedState, EventHandler onAction) {
		register(new ActionWidget(action, disableCondition, selectedState, onAction));
	}

	/**
	 * Registers a shared registry's actions ahead of this one's: its widgets are found for any id
	 * not registered here, and stay owned (and disposed) by it.
	 */
	public final void register(ActionRegistry generic) {
		setParent(generic);
	}

	public final void setParent(ActionRegistry parent) {
		this.parent = parent;
	}

	/**
	 * A descriptor already in this group is skipped. groupOf keeps only the last key given for
	 * each descriptor, so a descriptor added under keys A and then B stays listed under both but
	 * resolves to B.
	 */
	public final void addToGroup(Object key, ActionDescriptor2... actions) {
		synchronized (groups) {
			List list = (List) groups.get(key);
			if (list == null) {
				list = new ArrayList();
				groups.put(key, list);
			}
			for (ActionDescriptor2 action : actions) {
				if (list.contains(action)) continue;
				list.add(action);
				groupOf.put(action, key);
			}
		}
	}

	/**
	 * Finds the descriptor's group, then resolves each member through find, dropping any member
	 * with no widget here or in a parent. The result includes the widget for the descriptor
	 * itself.
	 */
	public final List getHandlersFor(ActionDescriptor2 action) {
		List result = new ArrayList();
		if (actions == null || groups == null) return result;
		synchronized (groups) {
			Object key = groupOf.get(action);
			if (key == null) return result;
			List list = (List) groups.get(key);
			if (CommonUtils.isEmpty(list)) return result;
			for (Object obj : list) {
				ActionWidget target = find((ActionDescriptor2) obj);
				if (target == null) continue;
				result.add(target);
			}
		}
		return result;
	}

	/**
	 * Logs a warning and returns false when no widget is found; otherwise returns the widget's
	 * invoke result.
	 */
	public final boolean invoke2(ActionDescriptor2 action) {
		ActionWidget target = find(action);
		if (target == null) {
			CommonUtils.AppLogger.warning("FXActionSource::invoke() action not found: " + action);
			return false;
		}
		return target.invoke();
	}

	private Map actions = new HashMap();// <String, ActionWidget>
	private Map groups = new HashMap();// <Object, List<ActionDescriptor2>>
	private Map groupOf = new HashMap();// <ActionDescriptor2, Object>

	/**
	 * Consulted only for ids that are missing from actions.
	 */
	private ActionRegistry parent;
}
