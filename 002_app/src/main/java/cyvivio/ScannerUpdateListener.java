/*
 * Passes each update notification to the settings action's refresh, so its enabled state follows
 * the scanner panel.
 */
package cyvivio;

import com.melsanex.platform.databean.UpdateListener;

final class ScannerUpdateListener implements UpdateListener
{
	private ScannerSettingsAction owner;

	ScannerUpdateListener(ScannerSettingsAction action)
	{
		this.owner = action;
	}

	@Override
	public final void updated()
	{
		this.owner.refresh();
	}
}
