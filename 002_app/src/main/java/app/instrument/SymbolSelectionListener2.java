/*
 * Re-evaluates the symbol chooser's OK enablement on every change to the symbol list's selection.
 */
package app.instrument;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SymbolSelectionListener2 implements ListSelectionListener {

	// -- constructor
	SymbolSelectionListener2(ChooseSymbolsDialog dialog) {		owner = dialog;	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
		owner.updateButtons();
	}

	private ChooseSymbolsDialog owner;
}
