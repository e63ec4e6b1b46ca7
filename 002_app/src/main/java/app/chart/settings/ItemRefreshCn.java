/*
 * Calls the ChartSettingsPage's notifyChanged for item events except DESELECTED ones, which return
 * early, so a deselection alone never notifies the page.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshCn implements ItemListener
{
    private ChartSettingsPage page;
    
    ItemRefreshCn(ChartSettingsPage settingsPage) { page=settingsPage; }

    @Override
    public final void itemStateChanged(ItemEvent event)
    {
        if (event.getStateChange()==ItemEvent.DESELECTED) return;
        page.notifyChanged();
    }
}
