/*
 * Closes the owning watch-list dialog as a cancel: it marks the dialog cancelled, then hides and
 * disposes it, leaving its result unset.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAction implements ActionListener {
  private WatchListDialog dialog;

  CancelAction(WatchListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setCancelled(true);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
