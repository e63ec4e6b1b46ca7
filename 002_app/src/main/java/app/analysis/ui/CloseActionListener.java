/*
 * Hides and disposes the dialog without writing anything back to the chart label; it is the cancel
 * button's action.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
	private ChartLabelSettingsDialog dialog;

	CloseActionListener(ChartLabelSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
