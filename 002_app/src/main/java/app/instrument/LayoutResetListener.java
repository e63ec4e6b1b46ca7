/*
 * Asks the user to confirm resetting the console layout. Any answer other than 0 returns and
 * leaves the dialog open. On 0 it sets resetRequested, clears the movable flag so isCancelled is
 * false, then hides and disposes the dialog.
 */
package app.instrument;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LayoutResetListener implements ActionListener {
    private LayoutDialog dlg;

    LayoutResetListener(LayoutDialog dlg) { this.dlg = dlg; }

    @Override
    public final void actionPerformed(ActionEvent event) {
        int option;
        if ((option = MOptionPane.showDialog(this.dlg,
                Messages.getString("MSG_RESET_CONSOLE_LAYOUT"),
                Messages.getString("TITLE_RESET_CONSOLE_LAYOUT"),
                0,
                2)) != 0) {
            return;
        }

        this.dlg.resetRequested = true;
        LayoutDialog.clearMovableOnReset(this.dlg, false);
        this.dlg.setVisible(false);
        this.dlg.dispose();
    }
}
