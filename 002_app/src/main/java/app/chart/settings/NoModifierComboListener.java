/*
 * Forwards each item event of the no-modifier combo to notifyChanged, whether it is a selection or
 * a deselection.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class NoModifierComboListener implements ItemListener {
	private OrderSubmissionPanel panel;
	
	NoModifierComboListener(OrderSubmissionPanel panel) {
		this.panel=panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.notifyChanged();
	}

}
