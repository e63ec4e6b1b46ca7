/*
 * Repeatedly calls EvvetiaService.pollOrders on the shared task scheduler: the field initializer
 * schedules the first run 30 seconds after construction, and each run schedules the next. cancel()
 * stops the chain by cancelling the pending handle.
 */
package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.service.ServiceHome;
import task.AbstractTask;

final class PollTask extends AbstractTask
{
  PollTask(EvvetiaService service2)
  {
    service = service2;
  }

  final void cancel()
  {
    if (pollHandle != null)
    {
      Context.getLogWriter().cancelTask(pollHandle);
      pollHandle = null;
    }
  }

  @Override
  public final void execute()
  {
    // Stays at 30 seconds after an exception, so errors retry at the normal rate; false from
    // pollOrders doubles it to 60.
    long delay = 30000L; // Next poll in 30 seconds
    try
    {
      // Poll the order status
      if (!service.pollOrders())
        delay = 60000L; // Next poll in 60 seconds
    }
    catch (Exception e)
    {
      if (!ServiceHome.isTestMode())
        CommonUtils.logger.warning("EvvetiaService::pollOrders() error polling orders: " + e.getMessage());
    }
    pollHandle = Context.getLogWriter().scheduleTask(this, System.currentTimeMillis() + delay);
  }

  private Object pollHandle = Context.getLogWriter().scheduleTask(this, System.currentTimeMillis() + 30000L);
  private EvvetiaService service;
}
