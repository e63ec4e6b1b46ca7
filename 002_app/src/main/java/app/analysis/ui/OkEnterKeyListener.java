/*
 * Lets Enter on the focused OK button click it, which applies the settings, and does nothing while
 * that button is disabled.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OkEnterKeyListener extends KeyAdapter {
	private ChartLabelSettingsDialog dialog;

	OkEnterKeyListener(ChartLabelSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (!dialog.okButton.isEnabled()) return;
		if (e.getKeyCode() == KeyEvent.VK_ENTER) dialog.okButton.doClick();
	}
}
