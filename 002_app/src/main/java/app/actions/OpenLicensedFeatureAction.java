/*
 * Opens the restore-workspace dialog for full-access users and shows a not-available-in-trial
 * message to everyone else.
 */
package app.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.instrument.RestoreWorkspaceDialog;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Entitlements;

public final class OpenLicensedFeatureAction extends BaseAction {
   public OpenLicensedFeatureAction(Object o) {
      super(o, ChartActions.RESTORE);
   }

   @Override
   public final void reset() {
      // This action does not set its enabled state from access; the check happens only when it
      // runs, so restricted users get the message.
      if (!Entitlements.isFullAccess()) {
         MOptionPane.showMessageDialog(this.getContainer(), Messages.getString("MSG_NOT_AVAILABLE_IN_TRIAL"), Messages.getString("TITLE_NOT_AVAILABLE_IN_TRIAL"), 1);
      } else {
         RestoreWorkspaceDialog dialog = new RestoreWorkspaceDialog(this.getContainer());
         dialog.setVisible(true);
      }
   }
}
