/*
 * Opens a fresh BarWidthDialog for the given BarSettingsPanel on each click. Exceptions from
 * building or showing the dialog are printed and otherwise ignored.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
final class OpenSettingsActionListener implements ActionListener {
	private BarSettingsPanel panel;
	
	OpenSettingsActionListener(BarSettingsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		try {
			BarWidthDialog dialog = new BarWidthDialog(panel);
			dialog.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
