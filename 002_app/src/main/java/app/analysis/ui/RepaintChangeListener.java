/*
 * Every state change of the listened component redraws the owner dialog's watermark preview by
 * calling updateWatermarkPreview, keeping it in step with the controls.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RepaintChangeListener implements ChangeListener {
    private ChartSettingsDialog2 owner;
    
    RepaintChangeListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent e) {
        this.owner.updateWatermarkPreview();
    }
}
