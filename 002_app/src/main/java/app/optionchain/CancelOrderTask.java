/*
 * Runs reset on a prepared ViewOrderAction; OrderCellRenderer queues it on the Swing event thread.
 */
package app.optionchain;

import app.order.actions.ViewOrderAction;

final class CancelOrderTask implements Runnable
{
  private ViewOrderAction request;
  
  CancelOrderTask(OrderCellRenderer owner, ViewOrderAction request)
  {
    this.request = request;
  }
  
  @Override
  public final void run()
  {
    request.reset();
  }
}
