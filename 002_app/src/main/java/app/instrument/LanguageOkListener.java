/*
 * Wired to the language dialog's Cancel button: it marks the dialog movable, then hides and
 * disposes it without saving any locale.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LanguageOkListener implements ActionListener {
    private LanguageDialog dlg;

    LanguageOkListener(LanguageDialog dlg) { this.dlg = dlg; }

    @Override
    public final void actionPerformed(ActionEvent event) {
        LanguageDialog.markMovable(dlg, true);
        dlg.setVisible(false);
        dlg.dispose();
    }
}
