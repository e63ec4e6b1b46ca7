/*
 * Cancels the layout dialog: it sets the movable flag, which isCancelled reports, then hides and
 * disposes the dialog.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LayoutCancelListener implements ActionListener {
    private LayoutDialog dlg;

    LayoutCancelListener(LayoutDialog dlg) { this.dlg = dlg; }

    @Override
    public final void actionPerformed(ActionEvent event) {
        LayoutDialog.markMovable(dlg, true);
        this.dlg.setVisible(false);
        this.dlg.dispose();
    }
}
