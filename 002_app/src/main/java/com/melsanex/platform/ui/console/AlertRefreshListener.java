/*
 * Keeps the alerts tab title showing the live row count. Whether the model signals start or stop,
 * the title is rebuilt and the dock redraws its tabs, unless the panel has been disposed.
 */
package com.melsanex.platform.ui.console;

import app.columns.Refreshable;
import com.melsanex.platform.common.Messages;

final class AlertRefreshListener implements Refreshable
{
  private AlertPanel owner;

  AlertRefreshListener(AlertPanel alertPanel)
  {
    owner = alertPanel;
  }

  @Override
  public final void stop()
  {
    refresh();
  }

  @Override
  public final void start()
  {
    refresh();
  }

  private void refresh()
  {
    if (owner.disposed) return;
    owner.alertsTab.setTitle(Messages.getString("LBL_ALERTS")+" ("+owner.alertModel.getRowCount()+")");
    owner.dockPane.refreshTabs();
  }
}
