/*
 * Routes every action event from the component it is registered on to
 * InstrumentDialog.updateCommissionFields, ignoring the event's details.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionHandler implements ActionListener {
    private InstrumentDialog dlg;

    ActionHandler(InstrumentDialog dlg) { this.dlg = dlg; }

    @Override
    public final void actionPerformed(ActionEvent event) { dlg.updateCommissionFields(); }
}
