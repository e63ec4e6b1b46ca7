package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;

import app.layout.UiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for clicks on the OK button in the watch-list chooser dialog.
 * Collects the rows that are currently selected in the table, adds
 * each corresponding watch-list entry to the dialog's selection list,
 * and then closes the dialog.
 */
final class OkButtonListener implements ActionListener {

  /** Reference to the owning dialog whose selection state will be read. */
  private WatchListChooserDialog dialog;

  /**
   * Constructs a listener bound to the given dialog.
   *
   * @param dialog the watch-list chooser dialog
   */
  OkButtonListener(WatchListChooserDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Called when the OK button is pressed.
   * Reads the model-row indices of the selected table rows, populates
   * the dialog's selected list, clears the dialog's movable flag,
   * hides it, and disposes it.
   *
   * @param e the action event
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    // Selected rows as model rows
    int[] rows = UiUtil.getSelectedModelRows(this.dialog.table);
    // Cleared first, so the list holds only the rows selected at this press.
    this.dialog.selected.clear();
    // With no rows selected, selected stays empty, the same result as Skip.
    if (!CommonUtils.isEmpty((Object) rows)) {
      for (int i = 0, n = rows.length; i < n; i++) {
        int row = rows[i];
        // Model rows are used, so sorting the table does not change which watch list is picked.
        this.dialog.selected.add(this.dialog.tableModel.getRow(row));
      }
    }
    // OK and Skip clear the movable flag; Cancel sets it.
    this.dialog.setMovable(false);
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
