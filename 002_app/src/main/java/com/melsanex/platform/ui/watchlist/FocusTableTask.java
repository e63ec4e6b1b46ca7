/*
 * Runnable queued on the event thread to give keyboard focus back to the table, but only while the
 * source window is active.
 */
package com.melsanex.platform.ui.watchlist;

final class FocusTableTask implements Runnable
{
  private WatchListTablePanel owner;

  FocusTableTask(WatchListTablePanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    if (owner.source.isActive()) owner.table.requestFocus();
  }
}
