/*
 * Replaces every row of the alert history table with the directory's current history; a disposed
 * panel, whose history model is null, is left alone.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.databean.AlertDirectory;

final class AlertHistoryRefreshTask implements Runnable
{
  private AlertPanel owner;

  AlertHistoryRefreshTask(AlertPanel alertPanel)
  {
    owner = alertPanel;
  }

  @Override
  public final void run()
  {
    if (owner.historyModel == null) {
      return;
    }
    owner.historyModel.setRows(AlertDirectory.getHistory());
  }
}
