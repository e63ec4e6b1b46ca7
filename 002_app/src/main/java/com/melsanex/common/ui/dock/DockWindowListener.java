/*
 * Station listener for a MultiSplitPane: a move records the target item as the pane's current
 * dockable, and a removal refreshes every station's tabs, then removes the item's station from the
 * pane once it holds no dockables.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;

import java.util.List;

final class DockWindowListener extends DockListenerAdapter
{
  private MultiSplitPane container;

  DockWindowListener(MultiSplitPane container)
  {
    this.container = container;
  }

  @Override
  public final void onMove(DockItem2 from, DockItem2 to)
  {
    container.dockable = to;
  }

  @Override
  public final void onRemove(DockItem2 wm)
  {
    for (TabbedDockStation tc : (List<TabbedDockStation>)container.getStations())
      tc.refreshTabs();
    
    TabbedDockStation tc = wm.getController();
    if (tc == null) return;
    
    if (CommonUtils.isEmpty(tc.getDockables()))
    {
      container.remove(tc);
      tc.removeStationListener(this);
      container.revalidate();
      container.repaint();
    }
  }
}
