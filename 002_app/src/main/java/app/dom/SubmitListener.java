/*
 * Handles the submit/modify button. It locks the dialog's controls and shows a wait cursor, then
 * hands the request to a SubmitTask on the application task queue, which restores the controls
 * when it finishes.
 */
package app.dom;

import com.melsanex.common.Context;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SubmitListener implements ActionListener {
    private OrderDialog dialog;

    SubmitListener(OrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.lockButtons();
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Context.getTaskQueue().submitTask(new SubmitTask(dialog));
    }
}
