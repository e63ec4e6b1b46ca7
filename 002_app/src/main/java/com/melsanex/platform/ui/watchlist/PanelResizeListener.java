/*
 * Listener on the panel's scroll pane that refreshes the ticker box view on every resize. It skips
 * the refresh once release() has cleared that view.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class PanelResizeListener extends ComponentAdapter
{
  private WatchListTablePanel owner;

  PanelResizeListener(WatchListTablePanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void componentResized(ComponentEvent ev0)
  {
    if (owner.tickerPanel != null) owner.tickerPanel.refresh();
  }
}
