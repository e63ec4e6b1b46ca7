/*
 * Triggers SwingExitOrderPanel.updateEnabledStates on each change event. Swing buttons also report
 * rollover and press changes this way, so the calls may repeat.
 */
package app.dom;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExitSecondToggleListener implements ChangeListener {
    private SwingExitOrderPanel panel;

    ExitSecondToggleListener(SwingExitOrderPanel p) {
        this.panel = p;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        this.panel.updateEnabledStates();
    }
}
