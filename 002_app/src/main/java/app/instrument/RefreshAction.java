/*
 * Action that asks the instrument dialog to run addService when triggered; it holds nothing but
 * the dialog reference.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener {
    private InstrumentDialog dialog;

    RefreshAction(InstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.addService();
    }
}
