package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * General preferences change handler for confirm exit.
 */
final class ConfirmExitListener implements ChangeListener
{

	private GeneralPreferencesPanel panel;

	/**
	 * Creates the listener.
	 */
	ConfirmExitListener(GeneralPreferencesPanel panel)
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
