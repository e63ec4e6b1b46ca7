package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveDownDependencyListener implements ActionListener
{

    private DependenciesPanel panel;

    MoveDownDependencyListener(DependenciesPanel _panel)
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
        selected = CommonUtils.copyArray(selected);
        int[] indices = new int[selected.length];
        int cnt = 0;
        Object[] arrayOfObject1;
        int j = (arrayOfObject1 = selected).length;
        int limit = panel.dependencies.size() - 1;
        for (int i = j - 1; i >= 0; i--)
        {
            Object obj = arrayOfObject1[i];
            // The last item, selected items directly above it, or an item that is not found, keep their
            // index. The others move down one place. For example, a selection at 0 and 2 in a list of four ends at 1 and 3.
            int idx = panel.dependencies.indexOf(obj);
            if ((idx < 0) || (idx >= limit))
            {
                limit = (idx < 0) ? limit : idx - 1;
                indices[(cnt++)] = idx;
            }
            else
            {
                idx++;
                panel.dependencies.remove(obj);
                panel.dependencies.add(idx, (MWInstrument$Dependency) obj);
                indices[(cnt++)] = idx;
            }
        }
        panel.refreshDependencyList();
        // Selects the new positions collected above after the list data is reset.
        panel.dependencyList.setSelectedIndices(indices);
        panel.updateButtons();
        panel.notifyUpdated();
    }
}
