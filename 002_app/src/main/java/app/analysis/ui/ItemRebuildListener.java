/*
 * On a selection, with deselection events (state 2) skipped, loads the owner's interval defaults,
 * rebuilds its bar settings and revalidates the bar settings panel so the new layout shows.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRebuildListener implements ItemListener {
    private ChartSettingsDialog2 owner;
    
    ItemRebuildListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == 2) {
            return;
        }
        ChartSettingsDialog2.loadIntervalDefaults(this.owner);
        this.owner.buildBarSettings();
        this.owner.barSettingsPanel.revalidate();
    }
}
