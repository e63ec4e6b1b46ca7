package com.melsanex.platform.ui.watchlist;

import java.util.Iterator;

import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;

/**
 * Copies the first group's sort keys (panel.model) to every other group so all groups sort alike.
 * It does nothing unless panel.modified is set by prepare or setStatus. The source sorter is
 * skipped so its own keys are not set back onto it.
 */
final class SorterChangeListener
  implements RowSorterListener
{
  SorterChangeListener(WatchListPanel2 paramWatchListPanel)
  {
    this.panel = paramWatchListPanel;
  }

  @Override
  public final void sorterChanged(RowSorterEvent paramRowSorterEvent)
  {
    if (!this.panel.modified) return;
    Iterator localIterator1 = this.panel.groupPanels.iterator();
    while (localIterator1.hasNext()) {
      Object localObject = localIterator1.next();
      WatchListGroup localWatchListGroup;
      if ((localWatchListGroup = (WatchListGroup)localObject).getSorter() != this.panel.model)
        localWatchListGroup.getSorter().setSortKeys(this.panel.model.getSortKeys());
    }
  }

  private WatchListPanel2 panel;
}
