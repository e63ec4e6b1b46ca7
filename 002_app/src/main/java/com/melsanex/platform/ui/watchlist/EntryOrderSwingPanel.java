/*
 * List selection listener that calls the group's updateSelection on every selection event,
 * including the intermediate events sent while a selection is still being adjusted.
 */
package com.melsanex.platform.ui.watchlist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class EntryOrderSwingPanel implements ListSelectionListener {

  private WatchListGroup group;

  EntryOrderSwingPanel(WatchListGroup watchListGroup) {
    this.group = watchListGroup;
  }

  @Override
  public final void valueChanged(javax.swing.event.ListSelectionEvent e) {
    group.updateSelection();
  }
}
