/*
 * Notifies the panel's update listeners when a source size is selected, ignoring the matching
 * deselect event so each change reports once.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SourceComboListener implements ItemListener {
    private BarSizePanel panel;

    SourceComboListener(BarSizePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent ev) {
        if (ev.getStateChange() == ItemEvent.DESELECTED) return;
        panel.fireUpdated();
    }
}
