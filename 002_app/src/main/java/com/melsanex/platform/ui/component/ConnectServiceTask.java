/*
 * Background task that toggles a service: it disconnects when every connection is up and otherwise
 * connects all. Errors are printed and shown in a dialog parented to the status bar's top-level
 * window, which is reached through the mouse adapter's owner.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.ui.console.Console;

import task.AbstractTask;

final class ConnectServiceTask extends AbstractTask
{
  ConnectServiceTask(ConnectionStatusMouseAdapter owner, ServiceInstance si)
  {
    this.owner = owner;
    this.si = si;
  }

  @Override
  public final void execute()
  {
    try {
      if(si.isAllConnected()) {
        // The console closing flag is raised only around the disconnect; the finally block clears
        // it after either branch or a failure.
        Console.setClosing(true);
        si.disconnectAll();
      }
      else {
        si.connectAll();
      }
    } catch(Exception e) {
      e.printStackTrace();
      ComponentFactory.showError(owner.owner.getTopLevelAncestor(), e.getMessage(),
          Messages.getString("TITLE_ERROR_CONNECT_SERVICE", si.getServiceInfo().getName()));

    } finally {
      Console.setClosing(false);
    }
  }

  private ConnectionStatusMouseAdapter owner;
  private ServiceInstance si;
}
