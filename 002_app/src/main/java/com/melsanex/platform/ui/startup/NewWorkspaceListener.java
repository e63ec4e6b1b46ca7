/*
 * Opens a WorkspaceDialog over the panel's window, then resets the panel's cached size so its
 * controls are laid out again.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;

import workspace.WorkspaceDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class NewWorkspaceListener  implements ActionListener
{
    private WorkspaceSelectionPanel panel;
    NewWorkspaceListener(WorkspaceSelectionPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent ev)
    {
		// The top-level ancestor is cast to JFrame, so the panel must already sit in a JFrame when
		// the button is pressed.
		JFrame frame = (JFrame) panel.getTopLevelAncestor();
		try {
			WorkspaceDialog dlg = new WorkspaceDialog(frame, null);
			dlg.setVisible(true);
			// Force the next layout pass to reposition the controls
			panel.lastHeight = panel.lastWidth = -1;
		}
		catch(MWException wfe) {
			CommonUtils.AppLogger.warning(wfe.getMessage());
		}
    }
}
