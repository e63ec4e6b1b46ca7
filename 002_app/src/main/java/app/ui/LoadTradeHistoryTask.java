package app.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;
import task.AbstractTask;

// Task submitted when an order gets filled.  Reloads the
// trade history of the order's primary service.

final class LoadTradeHistoryTask extends AbstractTask {
  private MWOrder order;

  /**
   * The listener argument is not kept; only the order is stored.
   */
  LoadTradeHistoryTask(OrderFilledListener o, MWOrder order) {
    super();
    this.order = order;
  }

  public final void execute() {
    try {
      order.getPrimaryService().loadTradeHistory();
    } catch (MWException err) {
      err.printStackTrace();
    }
  }
}
