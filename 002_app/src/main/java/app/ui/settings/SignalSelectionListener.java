/*
 * Reloads the controls from the newly chosen signal's working copy, or from defaults when it has
 * none; deselection events are ignored.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SignalSelectionListener implements ItemListener {

    private AlertSettingsPanel panel;

    SignalSelectionListener(AlertSettingsPanel panel) { this.panel = panel; }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        panel.loadSettings();
    }
}
