package com.melsanex.platform.ui.watchlist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for key press events on the watch-list chooser dialog's OK button.
 * When Enter is pressed and at least one row is selected in the table,
 * the OK button is programmatically activated.
 */
final class EnterKeyListener3 extends KeyAdapter {

  /** Reference to the owning dialog whose table selection and OK button are checked. */
  private WatchListChooserDialog dialog;

  /**
   * Constructs a listener bound to the given dialog.
   *
   * @param dialog the watch-list chooser dialog
   */
  EnterKeyListener3(WatchListChooserDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Called when a key is pressed on the OK button.
   * Clicks the OK button when Enter is pressed and the table has a
   * non-empty row selection, allowing keyboard-only workflow.
   *
   * @param e the key event
   */
  @Override
  public final void keyPressed(KeyEvent e) {
    // Fires only while the OK button has focus, where this listener is attached. The row-count
    // check repeats the enabling rule.
    if (e.getKeyCode() == KeyEvent.VK_ENTER && this.dialog.table.getSelectedRowCount() > 0) {
      this.dialog.okButton.doClick();
    }
  }
}
