/*
 * Reports protocol combo selections to the panel. A selection change fires both a DESELECTED and a
 * SELECTED item event, so the DESELECTED one is skipped to report each change once.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ProtocolItemListener implements ItemListener {
    private EmailPanel panel;

    ProtocolItemListener(EmailPanel panel) {
        this.panel = panel;
    }
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
        panel.notifyChanged();
    }
}
