/*
 * Forwards every list selection event, including ones still adjusting, to
 * InstrumentDialog.updateButtonStates so the dialog can refresh its buttons.
 */
package app.instrument;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionHandler implements ListSelectionListener {
    private InstrumentDialog dlg;

    SelectionHandler(InstrumentDialog dlg) { this.dlg = dlg; }

    @Override
    public final void valueChanged(ListSelectionEvent event) { dlg.updateButtonStates(); }
}
