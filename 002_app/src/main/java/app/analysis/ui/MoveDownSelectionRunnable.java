/*
 * Selects the given row alone in the owner's table; MoveDownAction queues it with invokeLater so
 * it runs after the rows have been reloaded.
 */
package app.analysis.ui;

final class MoveDownSelectionRunnable implements Runnable {
   private int row;
   private MoveDownAction owner;

   MoveDownSelectionRunnable(MoveDownAction owner, int row) {
      this.owner = owner;
      this.row = row;
   }

   @Override
   public final void run() {
      this.owner.table.getSelectionModel().setSelectionInterval(this.row, this.row);
   }
}
