/*
 * Saves the panel's settings each time the watched checkbox is clicked; no control states need
 * refreshing for this change.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
final class LineShownActionListener implements ActionListener {
	private IndicatorSettingsPanel panel;
	
	LineShownActionListener(IndicatorSettingsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.applyChanges();
	}
}
