package app.chart.settings;

import com.melsanex.platform.ui.component.ProgressDialog;

import task.AbstractTask;

/**
 * Task that runs restoreSettings. Exceptions are printed and swallowed, so execute never throws
 * them.
 */
final class ReloadTask extends AbstractTask {
   private ProgressDialog list;
   private RepositoryDialog dialog;

   ReloadTask(RepositoryDialog dialog, ProgressDialog list) {
      this.dialog = dialog;
      this.list = list;
   }

   @Override
   public final void execute() {
      try {
         RepositoryDialog.restoreSettings(this.dialog, this.list);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
