package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * General preferences change handler for news browser mode.
 */
final class NewsBrowserListener implements ChangeListener
{

	private GeneralPreferencesPanel panel;

	/**
	 * Creates the listener.
	 */
	NewsBrowserListener(GeneralPreferencesPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * A button model change event also fires on rollover and press, so one click can notify the
	 * panel several times.
	 */
	@Override
	public final void stateChanged(ChangeEvent event)
	{
		panel.notifyChanged();
	}

}
