package com.melsanex.platform.ui.watchlist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for row-selection changes in the watch-list chooser dialog's table.
 * Enables or disables the OK button depending on whether at least one row
 * is currently selected.
 */
final class TableSelectionEnablerListener implements ListSelectionListener {

  /** Reference to the owning dialog whose OK button state will be updated. */
  private WatchListChooserDialog dialog;

  /**
   * Constructs a listener bound to the given dialog.
   *
   * @param dialog the watch-list chooser dialog
   */
  TableSelectionEnablerListener(WatchListChooserDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Called when the table's row selection changes.
   * Enables the OK button when one or more rows are selected,
   * disables it when the selection is empty.
   *
   * @param e the list-selection event
   */
  @Override
  public final void valueChanged(ListSelectionEvent e) {
    // Recomputed on every event, adjusting ones included. OK is enabled only with a selection, so
    // OkButtonListener normally gets at least one row.
    this.dialog.okButton.setEnabled(this.dialog.table.getSelectedRowCount() > 0);
  }
}
