/*
 * Calls the ChartSettingsPage's notifyChanged for every item event, selections and deselections
 * alike, ignoring the event's contents.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshBv implements ItemListener
{
    private ChartSettingsPage page;
    
    ItemRefreshBv(ChartSettingsPage settingsPage) { page=settingsPage; }

    @Override
    public final void itemStateChanged(ItemEvent event) { page.notifyChanged(); }
}
