/*
 * Selects only the given row in the owner's table; MoveUpAction queues it with invokeLater so it
 * runs after the rows have been reloaded.
 */
package app.analysis.ui;

final class MoveUpSelectionRunnable implements Runnable {
   private int row;
   private MoveUpAction owner;

   MoveUpSelectionRunnable(MoveUpAction owner, int row) {
      this.owner = owner;
      this.row = row;
   }

   @Override
   public final void run() {
      this.owner.table.getSelectionModel().setSelectionInterval(this.row, this.row);
   }
}
