/*
 * Re-runs updateButtonStates on each item event from the expiry combo, covering both deselection
 * and selection events.
 */
package app.dom;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ExpiryComboListener implements ItemListener {
    private DomPreferencesDialog dialog;

    ExpiryComboListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        dialog.updateButtonStates();
    }
}
