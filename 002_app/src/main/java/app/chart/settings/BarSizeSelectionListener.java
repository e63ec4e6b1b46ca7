/*
 * Re-runs BarSizesPanel.updateEnabledState on every list selection change, so the remove button
 * follows whether any bar size is selected.
 */
package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class BarSizeSelectionListener implements ListSelectionListener {
	private BarSizesPanel panel;

	BarSizeSelectionListener(BarSizesPanel owner) {
		panel = owner;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		panel.updateEnabledState();
	}
}
