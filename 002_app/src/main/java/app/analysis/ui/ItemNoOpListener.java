/*
 * Item listener that takes no action: deselection events, state 2, return at once, and selection
 * events also fall through with nothing done.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemNoOpListener implements ItemListener {
    private ChartSettingsDialog2 owner;
    
    ItemNoOpListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == 2) {
            return;
        }
    }
}
