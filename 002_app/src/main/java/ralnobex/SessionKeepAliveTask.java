package ralnobex;

import com.melsanex.common.Context;

import task.AbstractTask;

/** Polls the orders every 5 seconds while the service is connected, keeping the session in use. */
final class SessionKeepAliveTask extends AbstractTask {
  private Object handle = Context.getLogWriter().scheduleTask(this, System.currentTimeMillis() + 5000L);
  private RalnoBexService2 service;

  SessionKeepAliveTask(RalnoBexService2 service) {
    this.service = service;
  }

  @Override
  public final void execute() {
    if (handle == null || !service.isConnected()) return;
    service.refreshOrders(false);
    handle = Context.getLogWriter().scheduleTask(this, System.currentTimeMillis() + 5000L);
  }

  final void cancelSchedule() {
    if (handle != null) Context.getLogWriter().cancel(handle);
    handle = null;
  }
}
