/*
 * Action listener that builds a new rename dialog for its watch-list group on every event and
 * shows it.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogListener implements ActionListener {

  private WatchListGroup group;

  OpenDialogListener(WatchListGroup watchListGroup) {
    this.group = watchListGroup;
  }

  @Override
	public final void actionPerformed(ActionEvent e) {
    RenameGroupDialog d = new RenameGroupDialog(group);
    d.setVisible(true);
  }
}
