/*
 * On each bar size change, rebuilds the suggested file path first and then re-evaluates which
 * dialog controls are enabled.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BarSizeChangeListener implements ItemListener
{
	private DataExportDialog dialog;

	BarSizeChangeListener(DataExportDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		dialog.updateFilePath();
		dialog.updateControlStates();
	}

}
