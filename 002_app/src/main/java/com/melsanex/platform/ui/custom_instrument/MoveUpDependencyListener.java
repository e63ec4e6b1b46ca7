package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpDependencyListener implements ActionListener
{

    private DependenciesPanel panel;

    MoveUpDependencyListener(DependenciesPanel _panel)
    {
        this.panel = _panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Selected items are handled in list order, and each moves up one place. The item at index
        // 0, and any selected run directly below it, stays put. For example, a selection at 1 and 3 ends at 0 and 2.
        Object[] selected = panel.dependencyList.getSelectedValues();
        if (CommonUtils.isEmpty(selected))
        {
            return;
        }
        int[] indices = new int[selected.length];
        int cnt = 0;
        Object[] arrayOfObject1;
        int j = (arrayOfObject1 = selected).length;
        for (int i = 0; i < j; i++)
        {
            Object obj = arrayOfObject1[i];
            int idx = panel.dependencies.indexOf(obj);
            if (idx <= cnt)
            {
                indices[(cnt++)] = idx;
            }
            else
            {
                panel.dependencies.remove(obj);
                panel.dependencies.add(idx - 1, (MWInstrument$Dependency) obj);
                indices[(cnt++)] = (idx - 1);
            }
        }
        panel.refreshDependencyList();
        // Selects the positions collected above, replacing the selection that
        // refreshDependencyList restored.
        panel.dependencyList.setSelectedIndices(indices);
        panel.updateButtons();
        panel.notifyUpdated();
    }
}
