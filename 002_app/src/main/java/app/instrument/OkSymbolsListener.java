/*
 * Confirms the symbol chooser. Unless import-all is ticked, it copies the list's selected values
 * into the dialog's selectedSymbols. It then clears the cancelled flag, hides the dialog and
 * disposes it.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkSymbolsListener implements ActionListener {

	// -- constructor
	OkSymbolsListener(ChooseSymbolsDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if (!owner.importAllBox.isSelected()) {
			Object[] ret = owner.symbolList.getSelectedValues();
			// The list is cleared first, so pressing OK again replaces the earlier picks instead
			// of adding to them.
			owner.selectedSymbols.clear();
			if (ret != null) for (Object o : ret) owner.selectedSymbols.add(o);
		}
		owner.setMovable(false);
		owner.setVisible(false);
		owner.dispose();
	}

	private ChooseSymbolsDialog owner;
}
