/*
 * Handles the New button by opening a WorkspaceDialog with no workspace, owned by the manager
 * dialog; any MWException is printed.
 */
package workspace;

import com.melsanex.common.MWException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewWorkspaceListener implements ActionListener {
	private ManageWorkspacesDialog dialog;

	NewWorkspaceListener(ManageWorkspacesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		try {
			WorkspaceDialog d = new WorkspaceDialog(dialog, null);
			d.setVisible(true);
		} catch(MWException ex) {
			ex.printStackTrace();
		}
	}
}
