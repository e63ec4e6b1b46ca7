package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Refreshes the dialog controls.
 */
final class RefreshListener3 implements ActionListener {
	private ClosePositionDialog2 dialog;

	RefreshListener3(final ClosePositionDialog2 dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * @param arg0
	 *            that should be ignored
	 */
	@Override
	public final void actionPerformed(final ActionEvent arg0) {
		// The event is ignored; any action just refreshes the controls.
		this.dialog.updateControls();
	}
}
