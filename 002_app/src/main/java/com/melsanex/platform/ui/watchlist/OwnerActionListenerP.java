/*
 * Action listener that calls addInstruments on its watch-list group each time its source fires,
 * ignoring the event's contents.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionListenerP implements ActionListener {

  private WatchListGroup group;

  OwnerActionListenerP(WatchListGroup watchListGroup) {
    this.group = watchListGroup;
  }

  @Override
	public final void actionPerformed(ActionEvent e) {
    group.addInstruments();
  }
}
