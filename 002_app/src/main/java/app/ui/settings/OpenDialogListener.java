/*
 * Opens a LineStyleDialog for its GuideSettingsPanel on each action event; any exception raised
 * while building or showing the dialog is printed to standard error and not rethrown.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogListener implements ActionListener {
    private GuideSettingsPanel panel;

    OpenDialogListener(GuideSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            LineStyleDialog dialog = new LineStyleDialog(panel);
            dialog.setVisible(true);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
