package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * General preferences change handler for auto-save enabled.
 */
final class AutoSaveToggleListener implements ActionListener
{

	private GeneralPreferencesPanel panel;

	/**
	 * Creates the listener.
	 */
	AutoSaveToggleListener(GeneralPreferencesPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The spinner's enabled state is updated first, so it already matches the checkbox when
		// the panel is notified.
		panel.syncAutoSaveInterval();
		panel.notifyChanged();
	}

}
