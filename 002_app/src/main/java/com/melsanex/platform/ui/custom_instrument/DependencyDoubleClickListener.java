/*
 * Opens the edit dialog for the first selected dependency on a double-click and copies the
 * dialog's result into that same object, following the same steps as EditDependencyListener.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

final class DependencyDoubleClickListener extends MouseAdapter
{

    private DependenciesPanel panel;

    DependencyDoubleClickListener(DependenciesPanel _panel)
    {
        this.panel = _panel;
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        // Only a click count of exactly 2 acts; single and triple clicks are ignored.
        if (e.getClickCount() != 2) return;

        List selected = panel.dependencyList.getSelectedValuesList();
        if (!CommonUtils.isEmpty(selected))
        {
            MWInstrument$Dependency depend = (MWInstrument$Dependency) selected.get(0);
            try
            {
                DependencyDialog dlg = new DependencyDialog(panel, depend);
                dlg.setVisible(true);
                if (dlg.isMovable2()) return;
                MWInstrument$Dependency newDepend = dlg.getDependency();
                // Fields are copied into the existing object instead of replacing it, so
                // refreshDependencyList still finds it by indexOf and keeps it selected.
                depend.instr = newDepend.instr;
                depend.multiplier = newDepend.multiplier;
                depend.exponent = newDepend.exponent;
                depend.inverted = newDepend.inverted;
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
}
