/*
 * A queued task that, when run, stops the data stream of the connection held by the given
 * listener.
 */
package app.barchart;

import task.AbstractTask;

final class StopDataStreamTask extends AbstractTask
{
  private ConnectionStateListener listener;

  StopDataStreamTask(ConnectionStateListener listener)
  {
    super();
    this.listener = listener;
  }

  @Override
  public final void execute()
  {
    listener.connection.stopDataStream();
  }
}
