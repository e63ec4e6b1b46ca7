/*
 * Hides and then disposes the close-position dialog when its action fires, so the window and its
 * native resources go away.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener5 implements ActionListener {
	private ClosePositionDialog2 dialog;

	CloseListener5(final ClosePositionDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}
}
