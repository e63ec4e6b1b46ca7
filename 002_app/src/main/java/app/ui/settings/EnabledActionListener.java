/*
 * On each click, saves the panel's values to settings first, then enables or greys out the color,
 * line and edit controls to match the checkbox.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
final class EnabledActionListener implements ActionListener {
	private IndicatorSettingsPanel panel;
	
	EnabledActionListener(final IndicatorSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.applyChanges();
		panel.updateEnabledState();
	}
}
