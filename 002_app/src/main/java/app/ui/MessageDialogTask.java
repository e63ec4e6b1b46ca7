/*
 * Runnable that, when run, shows a message dialog with the stored text and title, parented to the
 * chart window it was built with.
 */
package app.ui;

import com.melsanex.common.ui.util.MOptionPane;

final class MessageDialogTask implements Runnable {
   private ChartWindow owner;
   private String message;
   private String title;

   MessageDialogTask(ChartWindow appWindow, String string, String title) {
      this.owner = appWindow;
      this.message = string;
      this.title = title;
   }

   @Override
   public final void run() {
      MOptionPane.showMessageDialog(owner, message, title, 2);
   }
}
