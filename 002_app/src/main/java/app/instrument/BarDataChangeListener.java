/*
 * Refreshes the dialog's suggested file path when the bar data choice changes, since it picks the
 * NinjaTrader file suffix.
 */
package app.instrument;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class BarDataChangeListener implements ChangeListener
{
	private DataExportDialog dialog;

	BarDataChangeListener(DataExportDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		dialog.updateFilePath();
	}
}
