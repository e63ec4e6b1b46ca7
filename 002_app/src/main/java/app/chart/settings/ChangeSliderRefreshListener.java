/*
 * Turns every Swing change event into one notifyChanged call on the TalnetiaPanel passed to the
 * constructor; the event is not inspected.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeSliderRefreshListener implements ChangeListener {
    private TalnetiaPanel owner;

    ChangeSliderRefreshListener(TalnetiaPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        owner.notifyChanged();
    }
}
