/*
 * Calls SwingExitOrderPanel.updateEnabledStates on every change event. Repeated calls do no harm
 * because the method only sets enabled flags from current selections.
 */
package app.dom;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExitFirstToggleListener implements ChangeListener {
    private SwingExitOrderPanel panel;

    ExitFirstToggleListener(SwingExitOrderPanel p) {
        this.panel = p;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        this.panel.updateEnabledStates();
    }
}
