/*
 * Adds one trade to the trade history table on the event thread only if the model does not already
 * hold it, so a trade reported twice appears once; it does nothing after the panel is cleared.
 */
package com.melsanex.platform.ui.console;

import app.columns.DomTableModel;
import com.melsanex.platform.databean.TradeHistory;

final class TradeHistoryAddTask implements Runnable
{
  private TradeHistory trade;
  private TradeHistoryPanel owner;

  TradeHistoryAddTask(TradeHistoryPanel tradeHistoryPanel, TradeHistory tradeHistory)
  {
    owner = tradeHistoryPanel;
    trade = tradeHistory;
  }

  @Override
  public final void run()
  {
    DomTableModel model = owner.tableModel;
    if (model == null) return;
    if (!model.contains(trade)) model.addRow(trade);
  }
}
