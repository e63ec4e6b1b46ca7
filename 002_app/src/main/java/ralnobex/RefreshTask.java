package ralnobex;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;

import task.AbstractTask;

/** Replaces the access token a minute before it expires, then schedules itself for the new one. */
final class RefreshTask extends AbstractTask {
  private RalnoBexService2 service;

  RefreshTask(RalnoBexService2 service) {
    this.service = service;
  }

  @Override
  public final void execute() {
    if (!service.isConnected()) return;
    try {
      service.refreshAuthToken();
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("RalnoBexService::refreshTask() " + e.getMessage());
      service.notifyDisconnected(e.getMessage());
      return;
    }
    service.historicalHandle = Context.getLogWriter().scheduleTask(this, System.currentTimeMillis() + service.authToken.getLevel() * 1000L - 60000L);
  }
}
