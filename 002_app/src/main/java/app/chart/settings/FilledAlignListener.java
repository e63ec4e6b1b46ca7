/*
 * Forwards each item event from the filled-order alignment combo box to the owning panel's
 * notifyChanged, without reading the event.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FilledAlignListener implements ItemListener
{
    FilledAlignListener(OrderDisplayPanel panel) {
        this.owner=panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        owner.notifyChanged();
    }

    private OrderDisplayPanel owner;
}
