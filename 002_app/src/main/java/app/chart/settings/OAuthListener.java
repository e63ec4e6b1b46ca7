package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * General preferences change handler for OAuth.
 */
final class OAuthListener implements ActionListener
{

	private GeneralPreferencesPanel panel;

	/**
	 * Creates the listener.
	 */
	OAuthListener(GeneralPreferencesPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Fires once per user click. Calls to setSelected do not trigger it.
	 */
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		panel.notifyChanged();
	}

}
