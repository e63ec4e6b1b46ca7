/*
 * Edits the first selected dependency in a DependencyDialog when the Edit button fires;
 * updateButtons enables that button only when exactly one row is selected.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class EditDependencyListener implements ActionListener
{

    private DependenciesPanel panel;

    EditDependencyListener(DependenciesPanel _panel)
    {
        this.panel = _panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        List selected = panel.dependencyList.getSelectedValuesList();
        if (!CommonUtils.isEmpty(selected))
        {
            MWInstrument$Dependency depend = (MWInstrument$Dependency) selected.get(0);
            try
            {
                DependencyDialog dlg = new DependencyDialog(panel, depend);
                dlg.setVisible(true);
                // When isMovable2() returns true, the selected dependency keeps its old values.
                if (dlg.isMovable2()) return;
                MWInstrument$Dependency newDepend = dlg.getDependency();
                // The four fields are copied onto the object already in the list, so its position
                // and its selection survive the refresh below.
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
