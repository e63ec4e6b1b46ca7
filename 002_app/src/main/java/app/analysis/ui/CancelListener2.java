/*
 * Closes the ratio settings dialog on Cancel by hiding and disposing it, leaving its DrawingStyle
 * untouched.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener2 implements ActionListener {
	private RatioSettingsDialog dialog;
	
	CancelListener2(RatioSettingsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
}
