/*
 * Copies the sort keys of the panel's master sorter to every other group's sorter, so all groups
 * sort alike.
 */
package com.melsanex.platform.ui.watchlist;

import java.util.Iterator;

import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;

final class SorterChangeListener
  implements RowSorterListener
{
  SorterChangeListener(WatchListPanel2 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void sorterChanged(RowSorterEvent e)
  {
    // Does nothing while the panel's modified flag, which prepare() sets when a sort column
    // exists, is false.
    if (!this.panel.modified) return;
    Iterator it = this.panel.groupPanels.iterator();
    while (it.hasNext()) {
      Object item = it.next();
      WatchListGroup group;
      if ((group = (WatchListGroup)item).getSorter() != this.panel.model)
        group.getSorter().setSortKeys(this.panel.model.getSortKeys());
    }
  }

  private WatchListPanel2 panel;
}
