/*
 * When the enabled box fires, copies its checked state into the panel's enabled field and saves
 * the marker settings immediately.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MarkerEnableListener implements ActionListener {
    private MarkerSettingsPanel panel;

    MarkerEnableListener(MarkerSettingsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        panel.enabled = panel.enabledBox.isSelected();
        panel.save();
    }
}
