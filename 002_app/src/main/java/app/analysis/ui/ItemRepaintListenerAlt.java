/*
 * Every item event, selected or deselected, calls the owner's updateWatermarkPreview, so one
 * switch between items refreshes the preview twice.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRepaintListenerAlt implements ItemListener {
    private ChartSettingsDialog2 owner;
    
    ItemRepaintListenerAlt(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent e) {
        this.owner.updateWatermarkPreview();
    }
}
