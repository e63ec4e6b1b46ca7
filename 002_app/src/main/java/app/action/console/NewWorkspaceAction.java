/*
 * Opens the workspace dialog over the action's window with a null workspace, unlike the edit
 * action, which passes the current one.
 */
package app.action.console;

import actions.BaseAction;
import app.action.ChartActions;
import workspace.WorkspaceDialog;

import java.awt.Component;

public final class NewWorkspaceAction extends BaseAction {
  public NewWorkspaceAction(Component owner) {
	super(owner, ChartActions.NEW_WORKSPACE);
  }

  @Override
  public final void reset() {
	WorkspaceDialog dlg = new WorkspaceDialog(getWindow2(), null);
	dlg.setVisible(true);
  }
}
