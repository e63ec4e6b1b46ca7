/*
 * Keeps a three-way connection state for the eSignal service and wakes a thread waiting on that
 * service's monitor. The state is true after a connect, false after a disconnect, and null while
 * connecting or disconnecting; errors record the exception and a wrong-login flag instead. Each
 * callback stores its result before calling notify, so a woken waiter that reads getConnected,
 * getConnectionException or wrongLogin sees the new value. On an unexpected disconnect, meaning
 * one the service is not already performing, it also calls the service's notifyDisconnected.
 */
package app.feed;

import com.esignal.jstandard.event.ConnectionEvent;
import com.esignal.jstandard.event.ConnectionListener;
import com.esignal.jstandard.exception.ConnectionException;
import com.esignal.jstandard.managers.dbc.DbcCodes.DBCAPI_ERROR;
import com.melsanex.common.CommonUtils;

/** Tracks the eSignal connection state and wakes up the service waiting on it.
 The state is null while connecting or disconnecting. */
public final class ConnectionStateListener implements ConnectionListener
{
  public ConnectionStateListener(ESignalService service)
  {
    // The service is both the monitor that waiters block on and the target of the disconnect
    // callback.
    owner = service;
  }

  @Override
  public final void onConnected(ConnectionEvent evt)
  {
    connected = true;
    synchronized(owner)
    {
      // notify wakes a single thread waiting on the service, not every waiter.
      owner.notify();
    }
  }

  @Override
  public final void onConnecting(ConnectionEvent evt)
  {
    connected = null;
  }

  @Override
  public final void onDisconnected(ConnectionEvent evt)
  {
    connected = false;
    synchronized(owner)
    {
      // The waiter is woken before the log line and the disconnect callback run.
      owner.notify();
    }
    if (evt != null)
      CommonUtils.AppLogger.warning("ESConnListener::onDisconnected() status: " + evt.getStatus() + " code: " + evt.getStatusCode() + " msg: " + evt.getStatusString());
    // Skipped when the service itself started the disconnect, so a requested disconnect does not
    // also report itself as an unexpected one.
    if (!owner.isDisconnectInProgress())
      owner.notifyDisconnected();
  }

  @Override
  public final void onDisconnecting(ConnectionEvent evt)
  {
    connected = null;
    if (evt != null)
      CommonUtils.AppLogger.warning("ESConnListener::onDisconnecting() status: " + evt.getStatus() + " code: " + evt.getStatusCode() + " msg: " + evt.getStatusString());
  }

  @Override
  public final void onError(ConnectionEvent evt)
  {
    // An error leaves the connected state as it was; waiters must check this exception and
    // wrongLogin as well.
    connectionException = evt.getConnectionException();
    // A wrong username or password only raises the flag and is not logged; every other status is
    // logged.
    if (evt.getStatus() == DBCAPI_ERROR.WRONG_USERNAMEPASSWORD)
      wrongLogin = true;
    else
      CommonUtils.AppLogger.warning("ESConnListener::onError() status: " + evt.getStatus() + " code: " + evt.getStatusCode() + " msg: " + evt.getStatusString());
    synchronized(owner)
    {
      owner.notify();
    }
  }

  public final Boolean getConnected()
  {
    return connected;
  }

  public final ConnectionException getConnectionException()
  {
    return connectionException;
  }

  public boolean wrongLogin = false;

  /**
   * Null means no final state yet, so a caller must tell null apart from false.
   */
  private Boolean connected = null;

  private ConnectionException connectionException = null;

  private ESignalService owner;
}
