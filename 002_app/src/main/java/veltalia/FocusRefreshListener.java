/*
 * When the watched component loses focus while the panel's type combo holds an option type, this
 * listener queues a task that reloads the panel's expiration dates. Gaining focus does nothing.
 */
package veltalia;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums.InstrumentType;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusRefreshListener implements FocusListener {
	final VeltaLiaPanel owner;

	FocusRefreshListener(VeltaLiaPanel panel) {
		owner = panel;
	}

	public final void focusGained(FocusEvent event) {
	}

	public final void focusLost(FocusEvent event) {
		InstrumentType type = (InstrumentType) owner.typeCombo.getSelectedItem();
		if (type.isOption()) {
			Context.getTaskQueue().submit(new FocusRefreshTask(this));
		}
	}
}
