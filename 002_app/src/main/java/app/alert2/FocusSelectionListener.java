/*
 * Item listener for newly selected items. It refreshes the enabled controls and the OK button,
 * then moves keyboard focus to the email field when sending email is on.
 */
package app.alert2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FocusSelectionListener implements ItemListener {
    private AlertDialog2 dialog;

    FocusSelectionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        // 1 is ItemEvent.SELECTED, so deselection events return early.
        if (event.getStateChange() != 1) {
            return;
        }
        this.dialog.updateEnabledState();
        this.dialog.updateOkButton();
        if (this.dialog.isSendEmail()) {
            this.dialog.emailField.requestFocus();
        }
    }
}
