package app.chart.settings;

import com.melsanex.platform.ui.component.ProgressDialog;

import task.AbstractTask;

/**
 * Task that runs exportSettings. Exceptions are printed and swallowed, so execute never throws
 * them.
 */
final class BrowseDirectoryTask extends AbstractTask {
   private ProgressDialog list;
   private RepositoryDialog dialog;

   BrowseDirectoryTask(RepositoryDialog dialog, ProgressDialog list) {
      this.dialog = dialog;
      this.list = list;
   }

   @Override
   public final void execute() {
      try {
         RepositoryDialog.exportSettings(this.dialog, this.list);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
