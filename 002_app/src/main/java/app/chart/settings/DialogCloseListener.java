package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles dialog close.
 */
final class DialogCloseListener implements ActionListener
{
	private AddBarSizeDialog dialog;

	/**
	 * Creates the listener.
	 */
	DialogCloseListener(AddBarSizeDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt)
	{
		// Closing marks the dialog unconfirmed, but the current bar size is still stored as the
		// result.
		AddBarSizeDialog.setConfirmed(dialog, false);
		dialog.result = dialog.currentBarSize();
		dialog.setVisible(false);
		dialog.dispose();
	}

}
