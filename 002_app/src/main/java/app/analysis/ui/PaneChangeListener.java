/*
 * Each state change of the listened component makes the owner dialog re-evaluate which watermark
 * controls are enabled, by calling updateWatermarkEnabled.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PaneChangeListener implements ChangeListener {
    private ChartSettingsDialog2 owner;
    
    PaneChangeListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent e) {
        this.owner.updateWatermarkEnabled();
    }
}
