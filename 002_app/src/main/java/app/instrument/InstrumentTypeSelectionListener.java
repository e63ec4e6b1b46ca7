/*
 * When a new instrument type is selected, reloads the dialog's connections for that type, lays out
 * the general tab again and refreshes the buttons; deselect events are skipped.
 */
package app.instrument;

import com.melsanex.platform.common.Enums;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class InstrumentTypeSelectionListener implements ItemListener {
    private InstrumentDialog dialog;

    InstrumentTypeSelectionListener(InstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        dialog.loadConnections((Enums.InstrumentType)dialog.typeCombo.getSelectedItem());
        dialog.layoutGeneralTab();
        dialog.updateButtonStates();
    }
}
