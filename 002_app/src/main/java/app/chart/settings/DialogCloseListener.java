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
		// OK clears the cancelled flag and stores the current bar size as the result.
		dialog.setCancelled(false);
		dialog.result = dialog.currentBarSize();
		dialog.setVisible(false);
		dialog.dispose();
	}

}
