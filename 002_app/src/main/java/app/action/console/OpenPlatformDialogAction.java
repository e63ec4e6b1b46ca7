/*
 * Opens the workspace dialog on the owning Console, loaded with the current workspace from
 * ServiceHome, and the owner must be a Console for the cast.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console;
import workspace.WorkspaceDialog;

import java.awt.Component;

public final class OpenPlatformDialogAction extends BaseAction {
  public OpenPlatformDialogAction(Component owner) {
	super(owner, ChartActions.EDIT_ACTIVE_WORKSPACE);
  }

  @Override
  public final void reset() {
	Console console = (Console)getOwner();
	WorkspaceDialog dlg = new WorkspaceDialog(console, ServiceHome.getWorkspace());
	dlg.setVisible(true);
  }
}
