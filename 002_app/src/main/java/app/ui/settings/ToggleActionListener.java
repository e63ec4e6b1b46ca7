/*
 * On each action event, copies the panel's enabled checkbox state into its enabled value, then
 * calls updatePath so the panel applies the new state.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener {
    private PathSettingsPanel panel;

    ToggleActionListener(PathSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.enabled = panel.enabledCheckBox.isSelected();
        panel.updatePath();
    }
}
