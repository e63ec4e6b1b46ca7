package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.UpdateListener;

/**
 * Re-evaluates the edit dialog's buttons whenever the panel it is attached to reports an update.
 */
final class TickersChangeListener implements UpdateListener
{
  TickersChangeListener(EditWatchListDialog dlg)
  {
    owner = dlg;
  }

  @Override
  public final void updated()
  {
    owner.refreshButtons();
  }

  private EditWatchListDialog owner;
}
