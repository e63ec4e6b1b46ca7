/*
 * Completion handler for the cancel-order action. It clears the wait cursor, then closes and
 * disposes the dialog on success, or re-enables the editor fields and the modify button on failure
 * so the user can try again.
 */
package app.dom;

import app.action.CompletionCallback;

final class SubmitCallback implements CompletionCallback {
    private OrderDialog dialog;

    SubmitCallback(OrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onComplete(boolean succeeded) {
        dialog.setCursor(null);
        if (succeeded) {
            dialog.setVisible(false);
            dialog.dispose();
        } else {
            dialog.orderEditor.updateEnablement();
            dialog.refreshModifyButton();
        }
    }
}
