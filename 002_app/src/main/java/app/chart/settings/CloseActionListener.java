/*
 * Cancel handler that hides and then disposes the dialog; nothing is written to the theme.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {

	private ChartThemeDialog dialog;
	
	CloseActionListener(ChartThemeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
