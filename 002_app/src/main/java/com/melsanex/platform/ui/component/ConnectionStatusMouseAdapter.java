/*
 * Double-clicks on a ConnectionStatusBar pick the service under the pointer and queue a
 * ConnectServiceTask to toggle it; other click counts are ignored.
 */
package com.melsanex.platform.ui.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.melsanex.common.Context;
import com.melsanex.platform.service.ServiceInstance;

final class ConnectionStatusMouseAdapter extends MouseAdapter
{
  /**
   * Read by ConnectServiceTask to parent its error dialog.
   */
  final ConnectionStatusBar owner;

  ConnectionStatusMouseAdapter(ConnectionStatusBar owner)
  {
    this.owner = owner;
  }

  /** @see MouseListener#mouseClicked(MouseEvent) */
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    if(e.getClickCount()!=2) return;

    ServiceInstance si = owner.serviceAt(e.getX());
    if(si == null) return;

    Context.getTaskQueue().submit(new ConnectServiceTask(this, si));
  }
}
