/*
 * Queued task that, when executed, makes the connection listener's chart panel reload its data.
 */
package app.chart;

import task.AbstractTask;

final class ConnectedTask extends AbstractTask {
   private ConnectionListener2 owner;

   ConnectedTask(ConnectionListener2 owner) {
      this.owner = owner;
   }

   @Override
   public final void execute() {
      this.owner.owner.reloadData();
   }
}
