/*
 * Action whose enabled state follows whether any analysis in the registry is running. When run, it
 * may first show an unsaved-changes dialog.
 */
package app.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.drawing2.AnalysisRegistry;

import com.melsanex.platform.ui.console.UnsavedChangesDialog;
import app.layout.UiUtil;

import javax.swing.JFrame;

public final class OpenConsoleAction extends BaseAction {
   public OpenConsoleAction(Object o) {
      super(o, ChartActions.SAVE_ALL);
   }

   @Override
   public final void reset() {
      // While something is running, the unsaved-changes dialog is shown centred on the owner,
      // which must be a JFrame.
      if (AnalysisRegistry.anyRunning()) {
         JFrame frame = (JFrame)this.getOwner();
         UnsavedChangesDialog dialog = new UnsavedChangesDialog((JFrame)this.getOwner());
         UiUtil.centerOnWindow(frame, dialog);
         dialog.setVisible(true);
         // A confirmed dialog returns without touching the enabled state; otherwise the state is
         // recomputed from the registry.
         if (dialog.isConfirmed()) {
            return;
         }
      }

      this.setEnabled(AnalysisRegistry.anyRunning());
   }

   @Override
   public final void refresh() {
      this.setEnabled(AnalysisRegistry.anyRunning());
   }
}
