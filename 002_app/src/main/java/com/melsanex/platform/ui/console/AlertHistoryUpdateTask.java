/*
 * Reloads the whole alert history table from the directory on the event thread instead of
 * appending one entry; it does nothing after dispose.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.databean.AlertDirectory;

final class AlertHistoryUpdateTask implements Runnable
{
  private AlertPanel owner;

  AlertHistoryUpdateTask(AlertPanel alertPanel)
  {
    owner = alertPanel;
  }

  @Override
  public final void run()
  {
    if (owner.historyModel == null)
    {
      return;
    }
    owner.historyModel.setRows(AlertDirectory.getHistory());
  }
}
