/*
 * On a selection event, copies the panel's dash field pattern into its dash value and calls
 * updatePath; deselection events return early and change nothing.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CenterSelectionListener implements ItemListener {
    private PathSettingsPanel panel;

    CenterSelectionListener(PathSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.DESELECTED) return;
        panel.dash = panel.dashField.getDashPattern();
        panel.updatePath();
    }
}
