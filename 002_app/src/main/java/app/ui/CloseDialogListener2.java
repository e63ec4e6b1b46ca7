/*
 * Hides and then disposes the HtmlInfoDialog it was built with, when its action fires, as from the
 * dialog's OK button.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener2 implements ActionListener {
	private HtmlInfoDialog dialog;

	CloseDialogListener2(HtmlInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
}
