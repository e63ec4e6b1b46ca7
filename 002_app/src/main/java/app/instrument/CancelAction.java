/*
 * Closes the instrument selection dialog on Cancel, first setting its movable flag to true so that
 * isCancelled then reports true.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {
    private InstrumentSelectDialog dialog;

    CancelAction(InstrumentSelectDialog dlg) {
        dialog = dlg;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setMovable(true);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
