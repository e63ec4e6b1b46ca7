package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the Save button of UnsavedChangesDialog enabled only while its list has a selection,
 * rechecking on every selection change, so Save never runs with nothing chosen.
 */
final class UnsavedListSelectionListener implements ListSelectionListener {
	private JButton saveButton;
	private JList list;

	UnsavedListSelectionListener(UnsavedChangesDialog dialog, JButton saveButton, JList list) {
		this.saveButton = saveButton;
		this.list = list;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		saveButton.setEnabled(!CommonUtils.isEmpty(list.getSelectedValuesList())); // enable only if selected
	}
}
