/*
 * Opens the AdjustBarsTask window for the scanner panel's current scan. A ScannerUpdateListener
 * calls refresh on each panel update, so the action's enabled state follows the panel.
 */
package cyvivio;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.scanner.AdjustBarsTask;
import com.melsanex.platform.ui.scanner.ScannerPanel;

public final class ScannerSettingsAction extends BaseAction
{
	private ScannerPanel scannerPanel;

	public ScannerSettingsAction(ScannerPanel scannerPanel)
	{
		super(scannerPanel, ChartActions.EDIT_SCAN);
		this.scannerPanel = scannerPanel;
		// The listener holds this action, so each panel update re-runs refresh.
		this.scannerPanel.addUpdateListener(new ScannerUpdateListener(this));
	}

	@Override
	public final void reset()
	{
		if (!Entitlements.hasScan())
			return;
		// Nothing runs when no scan is selected, and a scan that is not supported is skipped too.
		if (scannerPanel == null || this.scannerPanel.getScanInfo() == null)
			return;
		if (!this.scannerPanel.getScanInfo().isSupported())
			return;
		(new AdjustBarsTask(getWindow2(), this.scannerPanel.getScanInfo())).setVisible(true);
	}

	@Override
	public final void refresh()
	{
		// The action is enabled only while a scan is set and the panel is not scanning.
		setEnabled(this.scannerPanel != null && this.scannerPanel.getScanInfo() != null && !this.scannerPanel.isScanning());
	}
}
