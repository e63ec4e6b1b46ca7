/*
 * Passes each item event from the order alignment combo box on to the owning panel's
 * notifyChanged, without reading the event.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OrderAlignListener implements ItemListener
{
    OrderAlignListener(OrderDisplayPanel panel) {
        this.owner=panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        owner.notifyChanged();
    }

    private OrderDisplayPanel owner;
}
