/*
 * Notifies the panel's update listeners on every interval spinner change, without filtering.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class IntervalSpinnerListener implements ChangeListener {
    private BarSizePanel panel;

    IntervalSpinnerListener(BarSizePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void stateChanged(ChangeEvent ev) {
        panel.fireUpdated();
    }
}
