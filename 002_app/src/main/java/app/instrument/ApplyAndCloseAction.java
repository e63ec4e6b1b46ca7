/*
 * Closes the instrument dialog after clearing the validator pane's messages and setting movable to
 * true, unlike AddTickerAction and ResetAndCloseAction, which set it false.
 */
package app.instrument;

import ui2.ValidatorPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyAndCloseAction implements ActionListener {
    private ValidatorPane callback;
    private InstrumentDialog dialog;

    ApplyAndCloseAction(InstrumentDialog dialog, ValidatorPane callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        callback.clearMessages();
        dialog.movable = true;
        dialog.setVisible(false);
        dialog.dispose();
    }
}
