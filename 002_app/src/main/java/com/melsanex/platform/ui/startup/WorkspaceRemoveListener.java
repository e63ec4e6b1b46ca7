/*
 * Handles the continue button by opening the selected workspace once its database is free. If the
 * database is in use, the user may have it closed; declining, or a database that stays in use,
 * returns with the panel unchanged. Otherwise the selection controls are removed and the panel's
 * callback takes over.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class WorkspaceRemoveListener implements ActionListener
{
    private WorkspaceSelectionPanel panel;
    WorkspaceRemoveListener(WorkspaceSelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
    {
		// Index 0 is the prompt item, and a null combo means the controls were already removed.
		if (panel.workspaceCombo == null || panel.workspaceCombo.getSelectedIndex() <= 0) return;
		Workspace ws = ChartDefaults.getWorkspace(CommonUtils.asString(panel.workspaceCombo.getSelectedItem()));
		if (ComponentFactory.isInUse(ws.getDBName())) {
			int opt = MOptionPane.showDialog(panel, Messages.getString("MSG_WORKSPACE_IN_USE_TRY_CLOSE", ws.getName()), Messages.getString("TITLE_WORKSPACE_IN_USE"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (opt != JOptionPane.YES_OPTION) return;
			ComponentFactory.closeDatabase(ws.getDBName());
			if (ComponentFactory.isInUse(ws.getDBName())) {
				MOptionPane.showMessageDialog(panel, Messages.getString("MSG_WORKSPACE_STILL_IN_USE", ws.getName()), Messages.getString("TITLE_WORKSPACE_IN_USE"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
        // With these fields null, doLayout returns before touching them; the size reset makes the
        // next layout reach that check.
        panel.remove(panel.workspaceCombo);
        panel.remove(panel.continueButton);
        panel.remove(panel.optionsButton);
        panel.remove(panel.exitButton);
        panel.workspaceCombo = null;
        panel.continueButton = null;
        panel.optionsButton = null;
        panel.exitButton = null;
        panel.lastHeight = panel.lastWidth = -1;
        panel.revalidate();
		// Services are initialised for the chosen workspace only when a callback is set, and then
		// the callback is queued.
		if (panel.callback != null) {
			ServiceHome.initServices(ws);
			Context.getTaskQueue().submit(panel.callback);
		}
    }
}
