/*
 * Applies the language dialog's choice: it stores the selected locale and writes the settings,
 * then tells the user a restart is needed before closing the dialog. With nothing selected the
 * settings stay untouched, but the restart message still appears.
 */
package app.instrument;

import app.license.SettingsManager;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

final class LanguageApplyListener implements ActionListener {
    private LanguageDialog dlg;

    LanguageApplyListener(LanguageDialog dlg) { this.dlg = dlg; }

    @Override
    public final void actionPerformed(ActionEvent event) {
        Locale locale;
        NameValue option;
        if ((option = (NameValue)this.dlg.languageBox.getSelectedItem()) != null) {
            SettingsManager.setLocale(locale = (Locale)option.getValue());
            SettingsManager.write();
        }
        MOptionPane.showMessageDialog(this.dlg,
                Messages.getString("MSG_RESTART"),
                Messages.getString("TITLE_RESTART"), 1);
        // Clears the inherited movable flag before hiding and disposing, as the other accepting
        // listener does.
        LanguageDialog.clearMovable(dlg, false);
        dlg.setVisible(false);
        dlg.dispose();
    }
}
