/*
 * Shows the manage-scans dialog for the scanner panel the action was built with, but only for
 * users entitled to scans.
 */
package cyvivio;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.scanner.ManageScansDialog;
import com.melsanex.platform.ui.scanner.ScannerPanel;

public final class ScannerDialogAction extends BaseAction
{
	private ScannerPanel scannerPanel;

	public ScannerDialogAction(ScannerPanel scannerPanel)
	{
		super(scannerPanel, ChartActions.MANAGE_SCANS);
		// The action is enabled from construction, and entitlement is checked only when reset
		// runs.
		setEnabled(true);
		this.scannerPanel = scannerPanel;
	}

	@Override
	public final void reset()
	{
		if (!Entitlements.hasScan())
			return;
		(new ManageScansDialog(this.scannerPanel)).setVisible(true);
	}
}
