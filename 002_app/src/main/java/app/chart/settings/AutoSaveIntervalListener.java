package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * General preferences change handler for auto-save interval.
 */
final class AutoSaveIntervalListener implements ChangeListener
{

	private GeneralPreferencesPanel panel;

	/**
	 * Creates the listener.
	 */
	AutoSaveIntervalListener(GeneralPreferencesPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Fires on each committed spinner value, including every arrow step.
	 */
	@Override
	public final void stateChanged(ChangeEvent event)
	{
		panel.notifyChanged();
	}

}
