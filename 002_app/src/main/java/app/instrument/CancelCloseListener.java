/*
 * Marks the active-tickers dialog as cancelled, then hides and disposes it, in that order, so the
 * flag is set before the window goes away.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelCloseListener implements ActionListener {

	// -- constructor
	CancelCloseListener(ActiveTickersDialog component) {
		dialog = component;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		dialog.setCancelled(true);
		dialog.setVisible(false);
		dialog.dispose();
	}

	private ActiveTickersDialog dialog;
}
