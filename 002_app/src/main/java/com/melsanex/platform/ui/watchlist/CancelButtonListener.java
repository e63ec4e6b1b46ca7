package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for clicks on the Cancel button in the watch-list chooser dialog.
 * Clears any current selection and closes the dialog without making
 * any watch-list selection.
 */
final class CancelButtonListener implements ActionListener {

  /** Reference to the owning dialog. */
  private WatchListChooserDialog dialog;

  /**
   * Constructs a listener bound to the given dialog.
   *
   * @param dialog the watch-list chooser dialog
   */
  CancelButtonListener(WatchListChooserDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Called when the Cancel button is pressed.
   * Clears the selected list, sets the dialog's movable flag,
   * hides it, and disposes it.
   *
   * @param e the action event
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    // Emptied as in Skip, so getSelected alone cannot tell Cancel from Skip; only the movable flag
    // differs.
    this.dialog.selected.clear();
    this.dialog.setMovable(true);
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
