/*
 * Name-field validation listener: whichever result is reported, it enables OK only from the
 * dialog's own isNameValid check.
 */
package app.instrument;

import ui2.ValidationListener;

final class OkButtonUpdater implements ValidationListener {

    private TradingHoursDialog dialog;

    OkButtonUpdater(TradingHoursDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onValid() {
        updateOkButton();
    }

    @Override
    public final void onInvalid() {
        updateOkButton();
    }

    private void updateOkButton() {
        dialog.okButton.setEnabled(dialog.isNameValid());
    }
}
