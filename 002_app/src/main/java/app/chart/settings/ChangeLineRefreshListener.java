/*
 * Refreshes the TalnetiaPanel given at construction on each Swing change event, calling
 * updateLineControls first and notifyChanged after it.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeLineRefreshListener implements ChangeListener {
    private TalnetiaPanel owner;

    ChangeLineRefreshListener(TalnetiaPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        owner.updateLineControls();
        owner.notifyChanged();
    }
}
