/*
 * Forwards every change event to SwingEntryOrderPanel.updateEnabledStates, which rereads the
 * panel's check boxes to decide which controls are enabled.
 */
package app.dom;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EntryFirstToggleListener implements ChangeListener {
    private SwingEntryOrderPanel panel;

    EntryFirstToggleListener(SwingEntryOrderPanel p) {
        this.panel = p;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        this.panel.updateEnabledStates();
    }
}
