/*
 * Selection events, state 1 (SELECTED), are the only ones handled; each rebuilds the owner's scale
 * settings and revalidates the scale panel so its new contents are laid out.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRevalidatePanelListener implements ItemListener {
    private ChartSettingsDialog2 owner;
    
    ItemRevalidatePanelListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() != 1) {
            return;
        }
        this.owner.buildScaleSettings();
        this.owner.scalePanel.revalidate();
    }
}
