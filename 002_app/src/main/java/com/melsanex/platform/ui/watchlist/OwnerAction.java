/*
 * Swing action that passes its watch-list group to the static WatchListGroup.removeSelected helper
 * each time it is performed.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OwnerAction extends AbstractAction {

  private WatchListGroup group;

  OwnerAction(WatchListGroup watchListGroup) {
    this.group = watchListGroup;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    WatchListGroup.removeSelected(group);
  }
}
