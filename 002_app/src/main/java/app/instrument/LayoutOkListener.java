/*
 * Accepts the layout dialog: it clears the movable flag so isCancelled is false, then hides and
 * disposes the dialog.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LayoutOkListener implements ActionListener {
    private LayoutDialog dlg;

    LayoutOkListener(LayoutDialog dlg) { this.dlg = dlg; }

    @Override
    public final void actionPerformed(ActionEvent event) {
        LayoutDialog.clearMovable(dlg, false);
        dlg.setVisible(false);
        dlg.dispose();
    }
}
