/*
 * Watches the credential-check connection. It records whether login succeeded in the owner's
 * authenticated flag, wakes the thread waiting on syncLock, and queues a task that stops that
 * connection's stream.
 */
package app.barchart;

import com.melsanex.common.Context;

import ddf.net.Connection;
import ddf.net.IConnectionListener;

final class ConnectionStateListener implements IConnectionListener
{
  final Connection connection;
  private BarChartService2 owner;

  ConnectionStateListener(BarChartService2 owner, Connection connection)
  {
    this.owner = owner;
    this.connection = connection;
  }

  public final void newDDFMessage(final String message)
  {
  }

  public final void newConnectionEvent(final int event)
  {
    // Event 1 sets the flag and events 2 to 4 clear it; any other event leaves it as it was, yet
    // every event still notifies and queues the stop.
    switch (event)
    {
      case 1:
        owner.authenticated = true;
        break;
      case 2:
      case 3:
      case 4:
        owner.authenticated = false;
        break;
    }
    synchronized (BarChartService2.syncLock)
    {
      BarChartService2.syncLock.notifyAll();
    }
    Context.getTaskQueue().addTask(new StopDataStreamTask(this));
  }

  public final String getWatchList()
  {
    return null;
  }
}
