/*
 * Relays each Swing change event to the ChartSettingsPage given at construction by calling its
 * notifyChanged; the event itself is ignored.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRefreshCb implements ChangeListener
{
    private ChartSettingsPage page;
    
    ChangeRefreshCb(ChartSettingsPage settingsPage) { page=settingsPage; }

    @Override
    public final void stateChanged(ChangeEvent event) { page.notifyChanged(); }
}
