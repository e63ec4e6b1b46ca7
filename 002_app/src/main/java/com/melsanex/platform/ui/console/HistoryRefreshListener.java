/*
 * On both start and stop signals from the history model, rewrites the history tab title with the
 * current row count and refreshes the dock tabs, unless the panel has been disposed.
 */
package com.melsanex.platform.ui.console;

import app.columns.Refreshable;
import com.melsanex.platform.common.Messages;

final class HistoryRefreshListener implements Refreshable
{
  private AlertPanel owner;

  HistoryRefreshListener(AlertPanel alertPanel)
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
    owner.historyTab.setTitle(Messages.getString("LBL_HISTORY")+" ("+owner.historyModel.getRowCount()+")");
    owner.dockPane.refreshTabs();
  }
}
