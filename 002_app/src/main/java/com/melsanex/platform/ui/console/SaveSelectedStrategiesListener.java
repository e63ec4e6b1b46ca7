/*
 * Saves only the strategy analyses selected in the list through
 * UnsavedStrategiesDialog.saveAnalyses, then clears the flag and closes the dialog.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.databean.StrategyAnalysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

final class SaveSelectedStrategiesListener implements ActionListener {
	private JList list;
	private UnsavedStrategiesDialog dialog;

	SaveSelectedStrategiesListener(UnsavedStrategiesDialog dialog, JList list) {
		this.dialog = dialog;
		this.list = list;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Copies the selection into a fresh list for saveAnalyses.
		List selectedAnalyses = new ArrayList();
		for (StrategyAnalysis next : ((List<StrategyAnalysis>)list.getSelectedValuesList())) {
			selectedAnalyses.add(next);
		}

		UnsavedStrategiesDialog.saveAnalyses(dialog, selectedAnalyses);

		// Closes even if some saves failed, since saveAnalyses catches and prints each failure.
		UnsavedStrategiesDialog.markSelectedSaved(dialog, false);
		dialog.setVisible(false);
		dialog.dispose();
	}
}
