package com.melsanex.platform.ui.watchlist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Listens for key release events in the watch-list copy dialog's name field.
 * When the user releases the Enter key while the OK button is enabled,
 * the OK button is programmatically activated so the dialog can be
 * submitted without a mouse click.
 */
final class EnterKeyReleaseListener extends KeyAdapter {

  /** The OK button to activate when Enter is pressed in the name field. */
  private JButton button;

  /**
   * Constructs a listener bound to the given OK button.
   *
   * @param dialog    the owning copy dialog (unused directly but kept for context)
   * @param okButton  the button to trigger when Enter is released and the button is enabled
   */
  EnterKeyReleaseListener(CopyWatchListDialog dialog, JButton okButton) {
    this.button = okButton;
  }

  /**
   * Called when a key is released while focus is in the name field.
   * Clicks the OK button if it is currently enabled and the released key
   * is the Enter key.
   *
   * @param e the key event
   */
  @Override
  public final void keyReleased(KeyEvent e) {
    // The enabled check ties Enter to the same validation as the button, so an invalid name is
    // never submitted by key.
    if (this.button.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER) {
      this.button.doClick();
    }
  }
}
