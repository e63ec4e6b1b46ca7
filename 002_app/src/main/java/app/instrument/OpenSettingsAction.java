/*
 * Opens an OrderPresetsDialog2 for the instrument dialog's current instrument, owned by that
 * dialog; any exception from creating or showing it is caught here, so it never reaches the
 * caller.
 */
package app.instrument;

import app.dom.OrderPresetsDialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenSettingsAction implements ActionListener {
    private InstrumentDialog dialog;

    OpenSettingsAction(InstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            OrderPresetsDialog2 d = new OrderPresetsDialog2(dialog, dialog.instrument);
            d.setVisible(true);
        } catch (Exception ex) {
        }
    }
}
