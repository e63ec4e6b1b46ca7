/*
 * Adds a new dependency through a DependencyDialog opened with no existing entry when the Add
 * button fires, then refreshes the view, buttons and Next state in that order.
 */
package com.melsanex.platform.ui.custom_instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddDependencyListener implements ActionListener
{

    private DependenciesPanel panel;

    AddDependencyListener(DependenciesPanel _panel)
    {
        this.panel = _panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        try
        {
            DependencyDialog dlg = new DependencyDialog(panel, null);
            dlg.setVisible(true);
            // When isMovable2() returns true the method ends here, so the list and Next state stay
            // unchanged.
            if (dlg.isMovable2()) return;
            panel.dependencies.add(dlg.getDependency());
            dlg.dispose();
            panel.refreshDependencyList();
            panel.updateButtons();
            panel.notifyUpdated();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
