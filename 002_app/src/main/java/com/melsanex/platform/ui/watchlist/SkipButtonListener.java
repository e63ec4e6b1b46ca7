package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for clicks on the Skip button in the watch-list chooser dialog.
 * Clears any current selection and closes the dialog without selecting
 * a watch list.
 */
final class SkipButtonListener implements ActionListener {

  /** Reference to the owning dialog. */
  private WatchListChooserDialog dialog;

  /**
   * Constructs a listener bound to the given dialog.
   *
   * @param dialog the watch-list chooser dialog
   */
  SkipButtonListener(WatchListChooserDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Called when the Skip button is pressed.
   * Clears the selected list, clears the dialog's movable flag,
   * hides it, and disposes it.
   *
   * @param e the action event
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    // An empty list is the skip result, the same that getSelected returns after OK with nothing
    // selected.
    this.dialog.selected.clear();
    // The flag is cleared as in OK; Cancel sets it instead.
    this.dialog.setMovable(false);
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
