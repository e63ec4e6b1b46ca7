/*
 * Key handler for an AutoAnalyzeDialog. Each key release refreshes the dialog's enabled state
 * first, so Enter clicks OK only when validation passes and OK is enabled. Escape clicks the
 * button given at construction.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class DialogKeyHandler extends KeyAdapter {
	private AutoAnalyzeDialog dialog;
	private JButton button;

	DialogKeyHandler(AutoAnalyzeDialog dialog, JButton button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		dialog.updateEnabledState();
		if (dialog.validator.isValid() && dialog.okButton.isEnabled()
				&& e.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.okButton.doClick();
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			button.doClick();
		}
	}
}
