/*
 * OK button handler: writes the edits into the trading hours, clears the movable flag so
 * isCancelled reports false, then hides and disposes the dialog.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {

    private TradingHoursDialog dialog;

    OkListener(TradingHoursDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.applyChanges();
        dialog.setMovable(false);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
