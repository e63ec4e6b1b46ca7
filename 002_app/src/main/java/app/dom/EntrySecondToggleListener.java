/*
 * Passes each change event on to SwingEntryOrderPanel.updateEnabledStates and ignores the event's
 * content, because the panel rereads its own check boxes.
 */
package app.dom;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EntrySecondToggleListener implements ChangeListener {
    private SwingEntryOrderPanel panel;

    EntrySecondToggleListener(SwingEntryOrderPanel p) {
        this.panel = p;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        this.panel.updateEnabledStates();
    }
}
