/*
 * Reruns the dialog's enable/disable pass when a combo box or chooser selection changes.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshListener implements ItemListener {
	private ChartLabelSettingsDialog dialog;

	ItemRefreshListener(ChartLabelSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void itemStateChanged(ItemEvent e) {
		// A combo box switch fires DESELECTED before SELECTED, so skipping the first refreshes
		// only once.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}
		dialog.updateEnabled();
	}
}
