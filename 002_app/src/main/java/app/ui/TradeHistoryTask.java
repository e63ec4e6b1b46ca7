/*
 * Task that asks a filled order's primary service to reload its trade history, printing any
 * MWException instead of propagating it.
 */
package app.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;
import task.AbstractTask;

final class TradeHistoryTask extends AbstractTask {
   private MWOrder order;

   TradeHistoryTask(OrderFilledListener3 listener, MWOrder order) {
      this.order = order;
   }

   @Override
   public final void execute() {
      try {
         this.order.getPrimaryService().loadTradeHistory();
      } catch (MWException e) {
         e.printStackTrace();
      }

   }
}
