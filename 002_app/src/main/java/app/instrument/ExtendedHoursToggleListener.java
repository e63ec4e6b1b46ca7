/*
 * Re-runs the dialog's enable rules on each click of the extended-hours checkbox, so the seven
 * extended editors follow its state.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExtendedHoursToggleListener implements ActionListener {

    private TradingHoursDialog dialog;

    ExtendedHoursToggleListener(TradingHoursDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateEnabledState();
    }
}
