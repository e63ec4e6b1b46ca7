/*
 * Keeps the two mouse-click combos exclusive: a new auto-submit choice rebuilds the create-order
 * list without that click, keeps its current selection, then reports the change.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AutoSubmitClickListener implements ItemListener {
	private OrderSubmissionPanel panel;
	
	AutoSubmitClickListener(OrderSubmissionPanel panel) {
		this.panel=panel;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.populateClickCombo(panel.createOrderClick, panel.autoSubmitClick.getSelectedItem(), panel.createOrderClick.getSelectedItem());
		panel.notifyChanged();
	}

}
