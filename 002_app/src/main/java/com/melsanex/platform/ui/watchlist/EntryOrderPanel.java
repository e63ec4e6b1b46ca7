/*
 * Mouse listener for one watch-list group that opens the group's popup menu when a mouse release
 * counts as a popup trigger. Every other release is ignored.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EntryOrderPanel extends MouseAdapter {

  private WatchListGroup group;

  EntryOrderPanel(WatchListGroup watchListGroup) {
    this.group = watchListGroup;
  }

  @Override
	public final void mouseReleased(MouseEvent e) {
    if (ComponentFactory.isPopupTrigger(e)) {
      WatchListGroup.showPopup(group, e);
    }
  }
}
