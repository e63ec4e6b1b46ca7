/*
 * Turns a left-button double-click on the workspace table into a programmatic click of the Modify
 * button, so its listener handles it.
 */
package workspace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class WorkspaceTableMouseAdapter extends MouseAdapter {
	private JButton loadBtn;

	WorkspaceTableMouseAdapter(ManageWorkspacesDialog dialog, JButton loadBtn) {
		this.loadBtn = loadBtn;
	}

	@Override
	public final void mouseClicked(final MouseEvent evt) {
		if(evt.getButton() != MouseEvent.BUTTON1) return;
		if(evt.getClickCount() == 2) {
			loadBtn.doClick();
		}
	}
}
