/*
 * Empties the trade history table on the event thread when accounts are reloaded, unless the panel
 * has already been cleared.
 */
package com.melsanex.platform.ui.console;

import app.columns.DomTableModel;

final class TradeHistoryRefreshTask implements Runnable
{
  private TradeHistoryPanel owner;

  TradeHistoryRefreshTask(TradeHistoryPanel tradeHistoryPanel)
  {
    owner = tradeHistoryPanel;
  }

  @Override
  public final void run()
  {
    DomTableModel model = owner.tableModel;
    if (model == null) return;
    model.clearRows();
  }
}
