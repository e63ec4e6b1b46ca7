/*
 * Handles Save All in UnsavedStrategiesDialog. It saves the full analysis list handed in at
 * construction, not the current list selection, then clears the flag and closes.
 */
package com.melsanex.platform.ui.console;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class SaveStrategyListListener implements ActionListener {
	private List analyses;
	private UnsavedStrategiesDialog dialog;

	SaveStrategyListListener(UnsavedStrategiesDialog dialog, List analyses) {
		this.dialog = dialog;
		this.analyses = analyses;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		UnsavedStrategiesDialog.saveAnalyses(dialog, analyses);

		UnsavedStrategiesDialog.markAllSaved(dialog, false);
		dialog.setVisible(false);
		dialog.dispose();
	}
}
