/*
 * State changes are forwarded to the owner's updateTimeZoneEnabled, which decides again whether
 * the dialog's time zone controls are enabled or disabled.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshOnChangeListenerAlt implements ChangeListener {
    private ChartSettingsDialog2 owner;
    
    RefreshOnChangeListenerAlt(final ChartSettingsDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void stateChanged(final ChangeEvent e) {
        this.owner.updateTimeZoneEnabled();
    }
}
