/*
 * On a selection event, copies the panel's width field line width into its width value and calls
 * updatePath; deselection events return early and change nothing.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionRefreshListener implements ItemListener {
    private PathSettingsPanel panel;

    SelectionRefreshListener(PathSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.DESELECTED) return;
        panel.width = panel.widthField.getLineWidth();
        panel.updatePath();
    }
}
