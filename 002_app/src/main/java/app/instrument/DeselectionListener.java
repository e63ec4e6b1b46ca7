/*
 * Refreshes the instrument dialog's button states when an item becomes selected; deselection
 * events are skipped, so a change firing both a deselect and a select refreshes once.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DeselectionListener implements ItemListener {
    private InstrumentDialog dialog;

    DeselectionListener(InstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        dialog.updateButtonStates();
    }
}
