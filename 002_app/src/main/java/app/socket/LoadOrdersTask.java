/*
 * Task whose execute simply asks the BrokerConnection given at construction to load its orders.
 */
package app.socket;

import task.AbstractTask;

final class LoadOrdersTask extends AbstractTask
{
  private BrokerConnection tradingService;

  LoadOrdersTask(BrokerConnection tradingService)
  {
    this.tradingService = tradingService;
  }

  @Override
  public final void execute()
  {
    this.tradingService.loadOrders();
  }
}
