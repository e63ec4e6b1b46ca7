/*
 * Keeps each hide-degree combo enabled only while its matching hide-below or hide-above button is
 * selected; any state change of the listened component re-evaluates both pairs.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EnableStateChangeListener implements ChangeListener {
    private ChartSettingsDialog2 owner;
    
    EnableStateChangeListener(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent e) {
        this.owner.hideBelowDegreeCombo.setEnabled(this.owner.hideBelowButton.isSelected());
        this.owner.hideAboveDegreeCombo.setEnabled(this.owner.hideAboveButton.isSelected());
    }
}
