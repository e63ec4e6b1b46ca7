/*
 * Runnable that, when the panel's chart owner exists and is active, asks for keyboard focus on the
 * panel's main price graph if it has one.
 */
package app.chart;

import app.data.PriceGraph;

final class RefreshTask implements Runnable {
   private ChartPanel2 owner;

   RefreshTask(ChartPanel2 owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (this.owner.chartOwner != null && this.owner.chartOwner.isActive()) {
         PriceGraph graph;
         if ((graph = this.owner.getMainGraph()) != null) {
            graph.requestFocus();
         }

      }
   }
}
