/*
 * Refreshes the symbol mapping dialog's button state whenever the exchange selector reports a new
 * selection, and ignores deselection events.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ExchangeSelectionListener implements ItemListener {
    private SymbolMappingDialog dialog;
    ExchangeSelectionListener(SymbolMappingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        dialog.updateButtons();
    }
}
