/*
 * Listens for change events but does nothing with them; the stored owner dialog is never touched
 * when stateChanged is called.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class NoOpChangeListenerBeta implements ChangeListener {
    private ChartSettingsDialog2 owner;
    
    NoOpChangeListenerBeta(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent e) {
    }
}
