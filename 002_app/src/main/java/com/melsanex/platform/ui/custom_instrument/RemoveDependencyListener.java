/*
 * Removes every selected dependency from the shared list when the Remove button fires, then
 * refreshes the view, buttons and Next state.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveDependencyListener implements ActionListener
{

    private DependenciesPanel panel;

    RemoveDependencyListener(DependenciesPanel _panel)
    {
        this.panel = _panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        Object[] selected = panel.dependencyList.getSelectedValues();
        if (CommonUtils.isEmpty(selected))
        {
            return;
        }
        Object[] arrayOfObject1;
        int j = (arrayOfObject1 = selected).length;
        for (int i = 0; i < j; i++)
        {
            Object obj = arrayOfObject1[i];
            // Removed objects are no longer found, so refreshDependencyList looks each one up as
            // -1 when restoring the selection.
            panel.dependencies.remove(obj);
        }
        panel.refreshDependencyList();
        panel.updateButtons();
        panel.notifyUpdated();
    }
}
