/*
 * Resize listener that rebuildView adds only in ticker view. It refreshes the ticker box view
 * whenever the pane is resized, unless release() has cleared it.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class TableResizeListener extends ComponentAdapter
{
  private WatchListTablePanel owner;

  TableResizeListener(WatchListTablePanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void componentResized(ComponentEvent ev0)
  {
    if (owner.tickerPanel != null) owner.tickerPanel.refresh();
  }
}
