/*
 * Rebuilds the dialog's position list when its action fires, delegating wholly to
 * refreshPositionList.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
	private ClosePositionDialog2 dialog;

	ResetListener(final ClosePositionDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		this.dialog.refreshPositionList();
	}
}
