/*
 * Lets Enter on the focused cancel button click it, and does nothing while that button is
 * disabled.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CancelEnterKeyListener extends KeyAdapter {
	private ChartLabelSettingsDialog dialog;

	CancelEnterKeyListener(ChartLabelSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (!dialog.cancelButton.isEnabled()) return;
		if (e.getKeyCode() == KeyEvent.VK_ENTER) dialog.cancelButton.doClick();
	}
}
