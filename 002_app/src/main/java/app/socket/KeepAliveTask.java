/*
 * Sends a heartbeat on a login connection every 5 seconds, stopping once its socket is null or the
 * connection is disconnected.
 */
package app.socket;

import com.melsanex.common.Context;
import task.AbstractTask;

final class KeepAliveTask extends AbstractTask
{
  private LoginConnection connection;
  
  KeepAliveTask(LoginConnection connection)
  {
    this.connection = connection;
  }
  
  @Override
  public final void execute()
  {
    if ((connection.socket == null) || (connection.disconnected)) {
      return;
    }
    try
    {
      // heartbeat, repeated every 5 seconds
      connection.send("9|");
      Context.scheduleTask(this, 5000L);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
