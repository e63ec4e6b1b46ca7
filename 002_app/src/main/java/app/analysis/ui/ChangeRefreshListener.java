/*
 * Reruns the dialog's enable/disable pass whenever a watched checkbox or the period spinner
 * changes state.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRefreshListener implements ChangeListener {
	private ChartLabelSettingsDialog dialog;

	ChangeRefreshListener(ChartLabelSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		dialog.updateEnabled();
	}
}
