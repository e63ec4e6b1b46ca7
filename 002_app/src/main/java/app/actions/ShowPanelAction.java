/*
 * Opens the backup-workspace dialog over the action's container each time it runs, with no
 * entitlement check or enabled-state logic of its own.
 */
package app.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.BackupWorkspaceDialog;

public final class ShowPanelAction extends BaseAction {
   public ShowPanelAction(Object o) {
      super(o, ChartActions.BACKUP);
   }

   @Override
   public final void reset() {
      BackupWorkspaceDialog dialog = new BackupWorkspaceDialog(this.getContainer());
      dialog.setVisible(true);
   }
}
