/*
 * Cancel button handler: sets the inherited movable flag so isCancelled reports true, then hides
 * and disposes the dialog without applying edits.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener2 implements ActionListener {
    private TradingHoursDialog dialog;

    CancelListener2(TradingHoursDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.setMovable(true);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
