/*
 * Calls the bar settings panel's save on every item state change, selections and deselections
 * alike, so a toggle in either direction is stored.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshListener implements ItemListener {
    private BarSettingsPanel configurator;

    ItemRefreshListener(BarSettingsPanel configurator) {
        this.configurator = configurator;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        configurator.save();
    }
}
