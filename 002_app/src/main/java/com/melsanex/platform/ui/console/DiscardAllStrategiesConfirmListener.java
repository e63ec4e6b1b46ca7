/*
 * Handles Discard All in UnsavedStrategiesDialog by first asking for confirmation in a yes/no
 * warning box owned by that dialog.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DiscardAllStrategiesConfirmListener implements ActionListener {
	private UnsavedStrategiesDialog dialog;

	DiscardAllStrategiesConfirmListener(UnsavedStrategiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		int choice = MOptionPane.showDialog(dialog, Messages.getString("MSG_DISCARD_ALL_CONFIRM"), Messages.getString("TITLE_DISCARD_ALL"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

		// Only Yes clears the flag and closes the dialog; No, or closing the confirm box, leaves
		// the dialog open with its flag unchanged.
		if (choice == JOptionPane.YES_OPTION) {
			UnsavedStrategiesDialog.markDiscarded(dialog, false);
			dialog.setVisible(false);
			dialog.dispose();
		}
	}
}
