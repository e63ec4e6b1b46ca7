/*
 * Forwards the Import button to the owning dialog's importWatchList, which handles the file
 * choice, the checks and the registration.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportWatchListAction implements ActionListener {
  private WatchListDialog dialog;

  ImportWatchListAction(WatchListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.importWatchList();
  }
}
