/*
 * Reacts to a new service choice by rebuilding the form, which shows or hides the IB-only rows. It
 * then refreshes the button state for that service.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ServiceSelectionListener implements ItemListener {
    private SymbolMappingDialog dialog;
    ServiceSelectionListener(SymbolMappingDialog dialog) { this.dialog = dialog; }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        dialog.rebuildLayout();
        dialog.updateButtons();
    }
}
