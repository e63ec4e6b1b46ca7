/*
 * Reacts to a new operation choice by refreshing the buttons and notifying the update listener.
 */
package com.melsanex.platform.ui.custom_instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OperationChangeListener implements ItemListener
{
    private DependenciesPanel panel;

    OperationChangeListener(DependenciesPanel _panel)
    {
        this.panel = _panel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        // DESELECTED events for the previous item are skipped, so one change acts once.
        if (e.getStateChange() != ItemEvent.SELECTED) return;

        panel.updateButtons();
        panel.notifyUpdated();
    }
}
