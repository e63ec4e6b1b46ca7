/*
 * Forwards each update of the instruments WatchlistPanel to InstrumentsPage.refreshCompletion,
 * which turns Next on or off.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.UpdateListener;

final class InstrumentsUpdateListener implements UpdateListener
{
  InstrumentsUpdateListener(InstrumentsPage page)
  {
    owner = page;
  }

  @Override
  public final void updated()
  {
    owner.refreshCompletion();
  }

  private InstrumentsPage owner;
}
