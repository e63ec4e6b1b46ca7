/*
 * On a selection event, queues an expiration-date reload, but only while the panel's instrument
 * type is an option type. Deselect events and events arriving while the panel suppresses events
 * are skipped.
 */
package veltalia;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums.InstrumentType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OptionTypeListener implements ItemListener {
	final VeltaLiaPanel owner;

	OptionTypeListener(VeltaLiaPanel panel) {
		owner = panel;
	}

	public final void itemStateChanged(ItemEvent event) {
		// 2 is ItemEvent.DESELECTED
		if (event.getStateChange() == 2 || owner.suppressEvents) {
			return;
		}
		InstrumentType type = (InstrumentType) owner.typeCombo.getSelectedItem();
		if (type.isOption()) {
			Context.getTaskQueue().submit(new OptionTypeTask(this));
		}
	}
}
