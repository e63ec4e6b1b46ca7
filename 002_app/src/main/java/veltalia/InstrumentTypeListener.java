/*
 * Handles a new selection in the panel's instrument type combo. The panel is updated for the type,
 * its fields are reset, its listeners are rebound and the options panel is laid out again; for
 * option types an expiration-date reload is then queued.
 */
package veltalia;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums.InstrumentType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class InstrumentTypeListener implements ItemListener {
	final VeltaLiaPanel owner;

	InstrumentTypeListener(VeltaLiaPanel panel) {
		owner = panel;
	}

	public final void itemStateChanged(ItemEvent event) {
		// 2 is ItemEvent.DESELECTED
		if (event.getStateChange() == 2 || owner.suppressEvents) {
			return;
		}
		InstrumentType type = (InstrumentType) owner.typeCombo.getSelectedItem();
		owner.onTypeChanged(type);
		owner.resetFields();
		owner.bindListeners();
		owner.optionsPanel.revalidate();
		if (type.isOption()) {
			Context.getTaskQueue().submit(new InstrumentTypeTask(this));
		}
	}
}
