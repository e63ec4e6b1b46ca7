/*
 * Passes validation results on to the dialog: whether input becomes valid or invalid,
 * updateControlStates runs, so control states follow each result.
 */
package app.ui.settings;

import ui2.ValidationListener;

final class RefreshCallbackListener implements ValidationListener {
    private PathSettingsDialog dialog;

    RefreshCallbackListener(final PathSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onValid() {
        this.dialog.updateControlStates();
    }

    @Override
    public final void onInvalid() {
        this.dialog.updateControlStates();
    }
}
