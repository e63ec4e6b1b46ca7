/*
 * Flips the scanner panel's active flag and mirrors that flag in the action's selected state.
 */
package cyvivio;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.ui.scanner.ScannerPanel;

public final class ScannerToggleAction extends BaseAction
{
	private ScannerPanel scannerPanel;

	public ScannerToggleAction(ScannerPanel scannerPanel)
	{
		super(scannerPanel, ChartActions.LINK_SCANNER);
		this.scannerPanel = scannerPanel;
		// Calling refresh here sets the initial selected state from the panel.
		refresh();
	}

	@Override
	public final void reset()
	{
		this.scannerPanel.setActive(!this.scannerPanel.isActive());
		// Refresh runs after the flip so the selected state shows the new value.
		refresh();
	}

	@Override
	public final void refresh()
	{
		super.refresh();
		setSelected(this.scannerPanel.isActive());
	}
}
