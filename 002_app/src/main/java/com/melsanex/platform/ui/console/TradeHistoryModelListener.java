/*
 * Passes the trade table model's start and stop signals on to every UpdateListener registered on
 * the panel by calling updated on each. It does this except in test mode or when no listeners are
 * registered.
 */
package com.melsanex.platform.ui.console;

import app.columns.Refreshable;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceHome;

import java.util.List;

/** Listener to handle refresh events on the table. */
final class TradeHistoryModelListener implements Refreshable
{
  private TradeHistoryPanel owner;

  TradeHistoryModelListener(TradeHistoryPanel tradeHistoryPanel)
  {
    owner = tradeHistoryPanel;
  }

  @Override
  public final void stop()
  {
    // The field is read once, and addListener replaces the list instead of changing it, so this
    // loop walks a stable snapshot.
    List list = owner.listeners;
    if (!ServiceHome.isTestMode() && !CommonUtils.isEmpty(list)) {
      for (UpdateListener l : (List<UpdateListener>)list)
        l.updated();
    }
  }

  @Override
  public final void start()
  {
    List list = owner.listeners;
    if (!ServiceHome.isTestMode() && !CommonUtils.isEmpty(list)) {
      for (UpdateListener l : (List<UpdateListener>)list)
        l.updated();
    }
  }
}
