/*
 * Mirror of the auto-submit listener: a new create-order choice rebuilds the auto-submit list
 * without that click, keeps its current selection, then reports the change.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CreateOrderClickListener implements ItemListener {
	private OrderSubmissionPanel panel;
	
	CreateOrderClickListener(OrderSubmissionPanel panel) {
		this.panel=panel;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void itemStateChanged(ItemEvent e) {
		panel.populateClickCombo(panel.autoSubmitClick, panel.createOrderClick.getSelectedItem(), panel.autoSubmitClick.getSelectedItem());
		panel.notifyChanged();
	}

}
