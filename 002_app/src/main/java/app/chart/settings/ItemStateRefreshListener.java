/*
 * Maps each AWT item event onto a notifyChanged call on the TalnetiaPanel supplied to the
 * constructor; the event's state is ignored.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemStateRefreshListener implements ItemListener {
    private TalnetiaPanel owner;

    ItemStateRefreshListener(TalnetiaPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        owner.notifyChanged();
    }
}
