/*
 * Opens the workspace management dialog for the owning Console, and the owner must be a Console or
 * the cast in reset fails.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.ui.console.Console;
import workspace.ManageWorkspacesDialog;

import java.awt.Component;

public final class OpenConsoleDialogAction extends BaseAction {
  public OpenConsoleDialogAction(Component owner) {
	super(owner, ChartActions.MANAGE_WORKSPACES);
  }

  @Override
  public final void reset() {
	Console console = (Console)getOwner();
	ManageWorkspacesDialog dlg = new ManageWorkspacesDialog(console);
	dlg.setVisible(true);
  }
}
