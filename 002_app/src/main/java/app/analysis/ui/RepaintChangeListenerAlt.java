/*
 * On each change event, the owner's updateWatermarkPreview runs, so the watermark preview shows
 * the control's new value right away.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RepaintChangeListenerAlt implements ChangeListener {
    private ChartSettingsDialog2 owner;
    
    RepaintChangeListenerAlt(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent e) {
        this.owner.updateWatermarkPreview();
    }
}
