/*
 * Opens the repository settings dialog, centred over the owner window, for users with full access;
 * the owner must be a Window.
 */
package app.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.settings.RepositoryDialog;

import com.melsanex.platform.common.Entitlements;
import app.layout.UiUtil;

import java.awt.Window;

public final class OpenDialogAction extends BaseAction {
   public OpenDialogAction(Object o) {
      super(o, ChartActions.REPOSITORY_SETTINGS);
      this.setEnabled(Entitlements.isFullAccess());
   }

   @Override
   public final void reset() {
      // Access is checked again when the action runs, not only in the constructor and refresh, so
      // the dialog never opens without full access even if the action is still enabled.
      if (Entitlements.isFullAccess()) {
         RepositoryDialog dialog = new RepositoryDialog((Window)this.getOwner());
         UiUtil.centerOnWindow((Window)this.getOwner(), dialog);
         dialog.setVisible(true);
      }
   }

   @Override
   public final void refresh() {
      this.setEnabled(Entitlements.isFullAccess());
   }
}
