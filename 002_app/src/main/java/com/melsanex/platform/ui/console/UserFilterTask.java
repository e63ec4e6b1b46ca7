/*
 * Removes, on the event thread, the trade rows the panel matched to a selected user id, using the
 * model's removeRowsAndUnlisten; it is skipped once the panel is cleared.
 */
package com.melsanex.platform.ui.console;

import app.columns.DomTableModel;

import java.util.List;

final class UserFilterTask implements Runnable
{
  private List userTrades;
  private TradeHistoryPanel owner;

  UserFilterTask(TradeHistoryPanel tradeHistoryPanel, List list)
  {
    owner = tradeHistoryPanel;
    userTrades = list;
  }

  @Override
  public final void run()
  {
    DomTableModel model = owner.tableModel;
    if (model == null) return;
    model.removeRowsAndUnlisten(userTrades);
  }
}
