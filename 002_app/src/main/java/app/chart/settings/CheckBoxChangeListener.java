/*
 * One shared instance forwards every state change of the panel's check boxes to notifyChanged,
 * without looking at the event.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CheckBoxChangeListener implements ChangeListener {
	private OrderSubmissionPanel panel;
	
	CheckBoxChangeListener(OrderSubmissionPanel panel) {
		this.panel=panel;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		panel.notifyChanged();
	}

}
