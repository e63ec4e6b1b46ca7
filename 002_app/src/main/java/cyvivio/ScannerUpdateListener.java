package cyvivio;

import com.melsanex.platform.databean.UpdateListener;

/**
 * Forwards each panel update notification to the settings action's refresh.
 */
final class ScannerUpdateListener implements UpdateListener
{
	private ScannerSettingsAction owner;

	ScannerUpdateListener(ScannerSettingsAction paramScannerSettingsAction)
	{
		this.owner = paramScannerSettingsAction;
	}

	@Override
	public final void updated()
	{
		this.owner.refresh();
	}
}
