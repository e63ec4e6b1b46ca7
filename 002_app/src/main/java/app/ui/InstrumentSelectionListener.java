/*
 * Recomputes the settings panel's button states on every selection change, including adjusting
 * events, since getValueIsAdjusting is not checked.
 */
package app.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class InstrumentSelectionListener implements ListSelectionListener {
    private SettingsPanel panel;
    
    InstrumentSelectionListener(SettingsPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        this.panel.updateButtonStates();
    }
}
