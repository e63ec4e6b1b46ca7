/*
 * Self-rescheduling order poll: the constructor schedules the first run, and each run polls once
 * and schedules the next. The handle of the pending run is kept so that cancelPoll can drop it.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Context;

import task.AbstractTask;

public final class OrderPollTask extends AbstractTask
{
  private Object pollHandle;
  private AbstractService service;

  OrderPollTask(AbstractService service)
  {
    super();
    this.service = service;
    this.pollHandle = Context.scheduleTask(this, service.getOrderPollInterval());
  }

  @Override
  public final void execute()
  {
    long interval;
    interval = this.service.getOrderPollInterval();
    try
    {
      boolean success;
      success = this.service.pollOrders();
      // A false result doubles the wait for the next run only: 5000 ms becomes 10000 ms. The base
      // interval is read again each run, and an exception keeps the normal interval.
      if (success == false) interval <<= 1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    this.pollHandle = Context.scheduleTask(this, interval);
  }
  
  final void cancelPoll()
  {
    if (this.pollHandle != null)
    {
      Context.getLogWriter().cancel(this.pollHandle);
      this.pollHandle = null;
    }
  }
}
