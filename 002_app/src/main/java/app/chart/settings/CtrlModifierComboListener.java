/*
 * Forwards each item event of the Ctrl modifier combo to notifyChanged, whether it is a selection
 * or a deselection.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CtrlModifierComboListener implements ItemListener {
	private OrderSubmissionPanel panel;
	
	CtrlModifierComboListener(OrderSubmissionPanel panel) {
		this.panel=panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.notifyChanged();
	}

}
