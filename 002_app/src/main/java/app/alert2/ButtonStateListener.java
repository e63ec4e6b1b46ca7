/*
 * Validation callback for the OK button: invalid input disables it outright, while valid input
 * leaves the decision to updateOkButton.
 */
package app.alert2;

import ui2.ValidationListener;

final class ButtonStateListener implements ValidationListener {
    private AlertDialog2 dialog;

    ButtonStateListener(AlertDialog2 dial) {
        this.dialog = dial;
    }

    @Override
    public final void onInvalid() {
        this.dialog.okButton.setEnabled(false);
    }

    @Override
    public final void onValid() {
        // This is not a plain enable, so the dialog's other conditions still decide the final
        // state.
        this.dialog.updateOkButton();
    }
}
