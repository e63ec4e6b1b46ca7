/*
 * Whenever the dependency list selection changes, this re-enables the matching buttons and lets
 * the update listener recompute Next.
 */
package com.melsanex.platform.ui.custom_instrument;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class DependencySelectionListener implements ListSelectionListener
{

    private DependenciesPanel panel;

    DependencySelectionListener(DependenciesPanel _panel)
    {
        this.panel = _panel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e)
    {
        panel.updateButtons();
        panel.notifyUpdated();
    }
}
