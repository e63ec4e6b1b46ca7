/*
 * Button handler that asks for confirmation, and only when the dialog returns 0 queues a task. The
 * task runs DELETE_UNUSED_EXCHANGES with a wait cursor shown on the dialog.
 */
package app.ui;

import app.command.CommandRegistry;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveUnusedExchangesListener implements ActionListener {
   private AdvancedOptionsDialog dialog;

   RemoveUnusedExchangesListener(AdvancedOptionsDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      try {
         if (MOptionPane.showDialog(this.dialog, Messages.getString("MSG_REMOVE_UNUSED_EXCHANGES"), Messages.getString("TITLE_REMOVE_UNUSED_EXCHANGES"), 0, 2) != 0) {
            return;
         }

         Context.getTaskQueue().submitTask(() -> {
            try {
               // Cursor type 3 is Cursor.WAIT_CURSOR; the finally block sets null even if the
               // command throws, so the dialog falls back to its parent's cursor.
               this.dialog.setCursor(Cursor.getPredefinedCursor(3));
               Command command;
               (command = CommandRegistry.create("DELETE_UNUSED_EXCHANGES")).execute();
            } finally {
               this.dialog.setCursor((Cursor)null);
            }

         });
      } catch (Exception e) {
         // Catches only failures from showing the dialog or submitting the task, because the
         // command itself runs later on the queue.
         e.printStackTrace();
      }

   }
}
