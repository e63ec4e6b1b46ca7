/*
 * The major-times checkbox is enabled only while the grid checkbox is unselected; each state
 * change re-applies this, so checking the grid disables it.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ToggleEnabledChangeListener implements ChangeListener {
    private ChartSettingsDialog2 owner;
    
    ToggleEnabledChangeListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent e) {
        this.owner.showMajorTimesBox.setEnabled(!this.owner.showGridBox.isSelected());
    }
}
