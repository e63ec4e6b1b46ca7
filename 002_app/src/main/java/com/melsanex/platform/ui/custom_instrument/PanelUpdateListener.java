/*
 * Bridges DependenciesPanel updates to the wizard: each update sets Next enabled exactly when the
 * page's isAvailable returns true.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.platform.databean.UpdateListener;

final class PanelUpdateListener implements UpdateListener
{

    private CustomInstrumentPanel panel;

    PanelUpdateListener(CustomInstrumentPanel _panel)
    {
        this.panel = _panel;
    }

    @Override
    public final void updated()
    {
        panel.owner.setNextEnabled(panel.isAvailable());
    }
}
