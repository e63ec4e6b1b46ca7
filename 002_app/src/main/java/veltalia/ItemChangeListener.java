/*
 * Queues a strike-price reload for the panel on each selection event. Deselect events and events
 * arriving while the panel suppresses events are ignored.
 */
package veltalia;

import com.melsanex.common.Context;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener implements ItemListener {
	final VeltaLiaPanel owner;

	ItemChangeListener(VeltaLiaPanel panel) {
		owner = panel;
	}

	public final void itemStateChanged(ItemEvent event) {
		// 2 is ItemEvent.DESELECTED
		if (event.getStateChange() == 2 || owner.suppressEvents) {
			return;
		} else {
			Context.getTaskQueue().submit(new ItemChangeTask(this));
			return;
		}
	}
}
