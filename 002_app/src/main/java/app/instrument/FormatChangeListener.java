/*
 * Rebuilds the suggested file path when the export format changes, since format decides both the
 * name pattern and extension.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FormatChangeListener implements ItemListener
{
	private DataExportDialog dialog;

	FormatChangeListener(DataExportDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		dialog.updateFilePath();

	}

}
