/*
 * Forwards each item event of the Ctrl+Shift modifier combo to notifyChanged, whether it is a
 * selection or a deselection.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CtrlShiftModifierComboListener implements ItemListener {
	private OrderSubmissionPanel panel;
	
	CtrlShiftModifierComboListener(OrderSubmissionPanel panel) {
		this.panel=panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.notifyChanged();
	}

}
