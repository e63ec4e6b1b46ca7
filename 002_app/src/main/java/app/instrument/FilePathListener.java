/*
 * Rebuilds the dialog's suggested file path on each action, which the RTH box uses to switch the
 * RTH/ETH suffix.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilePathListener implements ActionListener
{
	private DataExportDialog dialog;

	FilePathListener(DataExportDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.updateFilePath();
	}
}
