/*
 * Maps every Swing change event onto one notifyChanged call on the TalnetiaPanel given to the
 * constructor, ignoring the event object.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeValueRefreshListener implements ChangeListener {
    private TalnetiaPanel owner;

    ChangeValueRefreshListener(TalnetiaPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        owner.notifyChanged();
    }
}
