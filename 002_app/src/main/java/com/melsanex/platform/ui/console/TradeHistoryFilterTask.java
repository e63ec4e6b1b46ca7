/*
 * Appends a batch of reported trades on the event thread, first leaving out any the model already
 * holds, so a single appendRows call adds only new rows.
 */
package com.melsanex.platform.ui.console;

import app.columns.DomTableModel;
import com.melsanex.platform.databean.TradeHistory;

import java.util.ArrayList;
import java.util.List;

final class TradeHistoryFilterTask implements Runnable
{
  private List trades;
  private TradeHistoryPanel owner;

  TradeHistoryFilterTask(TradeHistoryPanel tradeHistoryPanel, List list)
  {
    owner = tradeHistoryPanel;
    trades = list;
  }

  @Override
  public final void run()
  {
    DomTableModel model = owner.tableModel;
    // The task returns here if the panel was cleared before it ran.
    if (model == null) return;
    List list = new ArrayList();
    for(TradeHistory trade : (List<TradeHistory>)trades)
    {
      if (!model.contains(trade)) list.add(trade);
    }
    model.appendRows(list);
  }
}
