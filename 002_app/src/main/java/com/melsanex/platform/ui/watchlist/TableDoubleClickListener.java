package com.melsanex.platform.ui.watchlist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens for double-click events in the watch-list chooser dialog's table.
 * A double-click is treated as the user confirming their row selection,
 * so it programmatically clicks the OK button.
 */
final class TableDoubleClickListener extends MouseAdapter {

  /** Reference to the owning dialog whose OK button will be activated. */
  private WatchListChooserDialog dialog;

  /**
   * Constructs a listener bound to the given dialog.
   *
   * @param dialog the watch-list chooser dialog
   */
  TableDoubleClickListener(WatchListChooserDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Called when a mouse button is released over the table.
   * On a left-button double-click, programmatically clicks the OK button,
   * confirming the current row selection without requiring a separate
   * button press from the user.
   *
   * @param e the mouse event
   */
  @Override
  public final void mouseReleased(MouseEvent e) {
    // Only a left-button double click counts. doClick fires nothing while OK is disabled, so this
    // confirms only when a row is selected.
    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
      this.dialog.okButton.doClick();
    }
  }
}
