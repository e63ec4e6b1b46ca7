package com.melsanex.platform.ui.console;

import app.drawing2.AnalysisDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;

/**
 * Saves only the selected analyses, then closes.
 */
final class SaveSelectedListener implements ActionListener {
	private JList list;
	private UnsavedChangesDialog dialog;

	SaveSelectedListener(UnsavedChangesDialog dialog, JList list) {
		this.dialog = dialog;
		this.list = list;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Each save has its own try, so one failure does not block the rest; the dialog stays
		// open if any save failed.
		boolean failed = false;
		for (Object next : list.getSelectedValuesList()) {
			try {
				((AnalysisDocument)next).saveData();
			}
			catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
		}

		if (failed) {
			return;
		}

		UnsavedChangesDialog.markSelectedSaved(dialog, false);
		dialog.setVisible(false);
		dialog.dispose();
	}
}
