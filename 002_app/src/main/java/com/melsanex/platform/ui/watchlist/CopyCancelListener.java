package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for clicks on the Cancel button in the copy-watch-list dialog.
 * Closes the dialog without making any changes to the watch-list directory.
 */
final class CopyCancelListener implements ActionListener {

  /** Reference to the owning dialog. */
  private CopyWatchListDialog dialog;

  /**
   * Constructs a listener bound to the given dialog.
   *
   * @param dialog the copy-watch-list dialog
   */
  CopyCancelListener(CopyWatchListDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Called when the Cancel button is pressed.
   * Closes the dialog, discarding all input.
   *
   * @param e the action event
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    // Uses close() rather than the hide-and-dispose pair in CopyOkListener; nothing is cloned or
    // registered.
    this.dialog.close();
  }
}
