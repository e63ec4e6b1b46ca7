/*
 * Re-runs updateButtonStates on each item event from the TIF combo, covering both deselection and
 * selection events.
 */
package app.dom;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TifComboListener implements ItemListener {
    private DomPreferencesDialog dialog;

    TifComboListener(DomPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        dialog.updateButtonStates();
    }
}
