package app.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;
import task.AbstractTask;

final class TradeHistoryLoadTask extends AbstractTask {
   /**
    * The filled order whose primary service supplies the history.
    */
   private MWOrder order;

   TradeHistoryLoadTask(OrderFilledListener2 orderFilledListener2, MWOrder order) {
      this.order = order;
   }

   /**
    * Loads trade history from the order's primary service. An MWException is printed instead of
    * propagated, so the task still ends normally.
    */
   @Override
   public final void execute() {
      try {
         this.order.getPrimaryService().loadTradeHistory();
      } catch (MWException e) {
         e.printStackTrace();
      }

   }
}
