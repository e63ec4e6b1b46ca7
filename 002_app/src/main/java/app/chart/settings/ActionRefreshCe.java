/*
 * Relays each action event to the ChartSettingsPage given at construction by calling its
 * notifyChanged; the event's contents are ignored.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRefreshCe implements ActionListener
{
    private ChartSettingsPage page;
    
    ActionRefreshCe(ChartSettingsPage settingsPage) { page=settingsPage; }

    @Override
    public final void actionPerformed(ActionEvent event) { page.notifyChanged(); }
}
