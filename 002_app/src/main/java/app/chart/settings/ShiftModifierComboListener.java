package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Marks the page changed whenever the shift-modifier combo's selection changes.
 */
final class ShiftModifierComboListener implements ItemListener {
	private OrderSubmissionPanel panel;
	
	ShiftModifierComboListener(OrderSubmissionPanel panel) {
		this.panel=panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.notifyChanged();
	}

}
