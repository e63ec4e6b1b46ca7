/*
 * Runs on the event thread to drop a precomputed list of trade rows from the history panel's
 * model, and does nothing once the panel has been cleared.
 */
package com.melsanex.platform.ui.console;

import app.columns.DomTableModel;

import java.util.List;

final class AccountFilterTask implements Runnable
{
  private List accountTrades;
  private TradeHistoryPanel owner;

  AccountFilterTask(TradeHistoryPanel tradeHistoryPanel, List list)
  {
    owner = tradeHistoryPanel;
    accountTrades = list;
  }

  @Override
  public final void run()
  {
    DomTableModel model = owner.tableModel;
    if (model == null) return;
    model.removeRowsAndUnlisten(accountTrades);
  }
}
