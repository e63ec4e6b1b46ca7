package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import task.AbstractTask;

final class RefreshTask extends AbstractTask
{
  private EvvetiaService service;

  RefreshTask(EvvetiaService service2)
  {
    service = service2;
  }

  @Override
  public final void execute()
  {
    try
    {
      // Perform the refresh
      service.refreshAccessToken();

      // Schedule the next refresh
      long expiration = System.currentTimeMillis() + service.oauthToken.getExpiresIn() * 1000;
      // Refresh 60 seconds before expiration
      final long buffer = 60 * 1000;
      CommonUtils.logger.info("EvvetiaService::refreshTask() rescheduling refresh task: " + CommonUtils.formatDateTime(expiration));
      service.refreshFuture = Context.getLogWriter().scheduleTask(this, expiration - buffer);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Try the refresh again later so the token is still renewed
      service.refreshFuture = Context.getLogWriter().scheduleTask(this, System.currentTimeMillis() + 60 * 1000);
    }
  }
}
