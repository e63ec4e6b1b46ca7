package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetAndCloseAction implements ActionListener {
    private InstrumentDialog dialog;

    ResetAndCloseAction(InstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // applyChanges(false) runs before applyOptimal, and the dialog then always closes.
        dialog.applyChanges(false);
        dialog.applyOptimal();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
