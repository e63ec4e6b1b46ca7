/*
 * Opens a new IndicatorPropertiesDialog for the panel on each click. Any exception from building
 * or showing it is only printed.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
final class OpenPropertiesActionListener implements ActionListener {
	private IndicatorSettingsPanel panel;
	
	OpenPropertiesActionListener(IndicatorSettingsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ev) {
		try {
			(new IndicatorPropertiesDialog(panel)).setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
