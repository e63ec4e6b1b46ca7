/*
 * Recomputes the bar-theme dialog's enabled states whenever an outline checkbox's button model
 * changes state.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeStateListener implements ChangeListener {
    private BarThemeDialog parent;

    ChangeStateListener(BarThemeDialog parent) {
	this.parent = parent;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
	this.parent.updateOkEnabled();
    }

}
