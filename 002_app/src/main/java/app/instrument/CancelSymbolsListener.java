/*
 * Closes the symbol chooser as a cancel: it sets the flag that the chooser's isCancelled reports,
 * then hides and disposes the dialog.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelSymbolsListener implements ActionListener {

	// -- constructor
	CancelSymbolsListener(ChooseSymbolsDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.setMovable(true);
		owner.setVisible(false);
		owner.dispose();
	}

	private ChooseSymbolsDialog owner;
}
