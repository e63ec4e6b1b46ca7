/*
 * Opens MarkerPropertiesDialog for its MarkerSettingsPanel when the edit button fires; any
 * exception from building or showing the dialog is printed to standard error and not rethrown.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MarkerAdvancedListener implements ActionListener {
    private MarkerSettingsPanel panel;

    MarkerAdvancedListener(MarkerSettingsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            MarkerPropertiesDialog dialog = new MarkerPropertiesDialog(panel);
            dialog.setVisible(true);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
