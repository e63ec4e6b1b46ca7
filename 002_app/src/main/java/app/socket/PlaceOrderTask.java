/*
 * Task that, when executed, waits 1.5 seconds on the running thread and then places the stored
 * order through the BrokerConnection.
 */
package app.socket;

import com.melsanex.platform.databean.MWOrder;

import task.AbstractTask;

final class PlaceOrderTask extends AbstractTask
{
  private MWOrder order;
  private BrokerConnection tradingService;

  PlaceOrderTask(BrokerConnection tradingService, MWOrder order)
  {
    this.tradingService = tradingService;
    this.order = order;
  }

  @Override
  public final void execute()
  {
    // short delay before the order is placed
    try {
      // Any exception from the sleep, interruption included, is caught and ignored, so the order
      // is placed either way.
      Thread.sleep(1500L);
    }
    catch (Exception e) {
    }
    this.tradingService.placeOrder(this.order);
  }
}
