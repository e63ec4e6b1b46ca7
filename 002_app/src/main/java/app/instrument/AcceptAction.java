/*
 * Closes the instrument selection dialog on OK, first clearing its movable flag so that
 * isCancelled then reports false.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AcceptAction implements ActionListener {
    private InstrumentSelectDialog dialog;

    AcceptAction(InstrumentSelectDialog dlg) {
        dialog = dlg;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setMovable(false);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
