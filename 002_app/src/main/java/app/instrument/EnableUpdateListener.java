/*
 * Re-evaluates the dialog's enabled controls when clicked, so toggling all-available enables or
 * disables the bar count spinner.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableUpdateListener implements ActionListener
{
	private DataExportDialog dialog;

	EnableUpdateListener(DataExportDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.updateControlStates();
	}

}
