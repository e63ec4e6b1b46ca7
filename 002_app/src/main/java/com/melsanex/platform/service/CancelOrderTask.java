/*
 * Runs one order cancellation as a queued task: it raises the order's cancel-in-progress flag,
 * asks the service to cancel, and lowers the flag again whatever the outcome.
 */
package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;

import lombok.SneakyThrows;

import task.AbstractTask;

final class CancelOrderTask extends AbstractTask
{
  private MWOrder order;
  private AbstractService service;

  CancelOrderTask(MWOrder order, AbstractService service)
  {
    super();
    this.order = order;
    this.service = service;
  }

  @Override
  @SneakyThrows
  public final void execute()
  {
    try
    {
      this.order.setCancelInProgress(true);
      this.service.cancelOrder(this.order);
    } 
    catch (MWException e)
    {
      // The order is attached to the error before it is rethrown, so whoever handles the failure
      // can tell which cancellation failed.
      e.setSource(this.order);
      throw e;
    } 
    finally
    {
      // This runs after success and after the rethrow alike, so the flag never stays set.
      this.order.setCancelInProgress(false);
    }
  }
}
