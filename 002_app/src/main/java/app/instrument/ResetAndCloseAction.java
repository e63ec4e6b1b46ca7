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
        // The cancelled flag is cleared before applyChanges, and the dialog then always closes.
        dialog.movable = false;
        dialog.applyChanges();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
