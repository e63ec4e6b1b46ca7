/*
 * Keeps the instrument dialog's OK button in step with validation: valid and invalid events alike
 * re-run dialog.isValidInput() instead of trusting the event kind.
 */
package app.instrument;

import ui2.ValidationListener;

final class ButtonStateUpdater implements ValidationListener {
    private InstrumentDialog dialog;

    ButtonStateUpdater(InstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onValid() {
        updateEnabled();
    }

    @Override
    public final void onInvalid() {
        updateEnabled();
    }

    private void updateEnabled() {
        dialog.okButton.setEnabled(dialog.isValidInput());
    }
}
