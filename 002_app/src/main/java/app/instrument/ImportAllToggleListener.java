/*
 * Re-evaluates the symbol chooser's list and OK enablement whenever the import-all box is clicked.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportAllToggleListener implements ActionListener {

	// -- constructor
	ImportAllToggleListener(ChooseSymbolsDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.updateButtons();
	}

	private ChooseSymbolsDialog owner;
}
