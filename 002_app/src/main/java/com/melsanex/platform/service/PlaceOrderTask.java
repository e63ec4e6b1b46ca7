/*
 * Places one order as a queued task and attaches the order to any MWException before rethrowing
 * it, so the failure can be traced to that order.
 */
package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;

import lombok.SneakyThrows;

import task.AbstractTask;

final class PlaceOrderTask extends AbstractTask
{
  private MWOrder order;
  private AbstractService service;
  
  PlaceOrderTask(AbstractService service, MWOrder order)
  {
    super();
    this.service = service;
    this.order = order;
  }

  @Override
  @SneakyThrows
  public final void execute()
  {
    try
    {
      service.placeOrder(order);
    } 
    catch (MWException e)
    {
      e.setSource(order);
      throw e;
    }
  }
}
