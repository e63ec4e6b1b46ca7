/*
 * Refreshes SwingExitOrderPanel's enabled states when an item becomes selected. DESELECTED events
 * are skipped, so each combo-box change triggers only one update.
 */
package app.dom;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ExitTypeChangeListener implements ItemListener {
    private SwingExitOrderPanel panel;

    ExitTypeChangeListener(SwingExitOrderPanel p) {
        this.panel = p;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        this.panel.updateEnabledStates();
    }
}
