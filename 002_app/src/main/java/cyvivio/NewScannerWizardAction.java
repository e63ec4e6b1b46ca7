/*
 * Opens the new-scan wizard for users entitled to scans. When the owner is a ScannerPanel and the
 * wizard result is 0, the panel selects the scan the wizard produced; the result is read only
 * after display returns.
 */
package cyvivio;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.scanner.NewScannerWizard;
import com.melsanex.platform.ui.scanner.ScannerPanel;

public final class NewScannerWizardAction extends BaseAction
{
	public NewScannerWizardAction(Object owner)
	{
		super(owner, ChartActions.NEW_SCAN);
	}

	@Override
	public final void reset()
	{
		// Without scan entitlement the action does nothing.
		if (!Entitlements.hasScan())
			return;
		NewScannerWizard wizard = new NewScannerWizard(getWindow2());
		wizard.display();
		// Owners that are not a ScannerPanel only get the wizard, and its result is ignored.
		if (!(getOwner() instanceof ScannerPanel))
			return;
		// Any result other than 0 leaves the panel's selection unchanged.
		if (wizard.getResult() != 0)
			return;
		((ScannerPanel)getOwner()).selectScan(wizard.getScanInfo());
	}
}
