package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * General preferences change handler for FXCM poll interval.
 */
final class FxcmPollListener implements ChangeListener
{

	private GeneralPreferencesPanel panel;

	/**
	 * Creates the listener.
	 */
	FxcmPollListener(GeneralPreferencesPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Fires on each spinner value change, including every arrow step.
	 */
	@Override
	public final void stateChanged(ChangeEvent event)
	{
		panel.notifyChanged();
	}
}
