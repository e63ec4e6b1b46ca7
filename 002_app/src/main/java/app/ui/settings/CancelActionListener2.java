/*
 * Closes the properties dialog without copying any edited value back to the indicator panel: it
 * hides the window, then disposes it.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
final class CancelActionListener2 implements ActionListener {
	private IndicatorPropertiesDialog dialog;
	
	CancelActionListener2(IndicatorPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
