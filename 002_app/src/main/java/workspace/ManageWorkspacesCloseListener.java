/*
 * Closes the workspace manager when its Close button fires: it hides the window first, then
 * disposes it.
 */
package workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ManageWorkspacesCloseListener implements ActionListener {
	private ManageWorkspacesDialog dialog;

	ManageWorkspacesCloseListener(ManageWorkspacesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent evt) {
		dialog.setVisible(false);
		dialog.dispose();
	}
}
