/*
 * Action listener that passes its watch-list group to the static WatchListGroup.removeSelected
 * helper each time its source fires.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionListenerX implements ActionListener {

  private WatchListGroup group;

  OwnerActionListenerX(WatchListGroup watchListGroup) {
    this.group = watchListGroup;
  }

  @Override
	public final void actionPerformed(ActionEvent e) {
    WatchListGroup.removeSelected(group);
  }
}
