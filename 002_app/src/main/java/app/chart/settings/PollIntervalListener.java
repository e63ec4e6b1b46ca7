package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * General preferences change handler for poll interval.
 */
final class PollIntervalListener implements ChangeListener
{

	private GeneralPreferencesPanel panel;

	/**
	 * Creates the listener.
	 */
	PollIntervalListener(GeneralPreferencesPanel panel)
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
