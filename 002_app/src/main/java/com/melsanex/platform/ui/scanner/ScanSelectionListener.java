/*
 * Keeps ManageScansDialog's Open, Edit, Rename and Remove buttons enabled exactly while the scan
 * table has a selected row.
 */
package com.melsanex.platform.ui.scanner;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ScanSelectionListener implements ListSelectionListener {
  private JButton openButton;
  private JTable table;
  private JButton editButton;
  private JButton renameButton;
  private JButton removeButton;

  ScanSelectionListener(ManageScansDialog dialog, JButton openButton, JTable scanTable, JButton editButton,
                        JButton renameButton, JButton deleteButton) {
    this.openButton = openButton;
    table = scanTable;
    this.editButton = editButton;
    this.renameButton = renameButton;
    removeButton = deleteButton;
  }

  @Override
  public final void valueChanged(ListSelectionEvent arg0) {
    // The table uses single selection, so the count is 0 or 1. All four buttons use the same test
    // and so always change together.
    openButton.setEnabled(table.getSelectedRowCount() != 0);
    editButton.setEnabled(table.getSelectedRowCount() != 0);
    renameButton.setEnabled(table.getSelectedRowCount() != 0);
    removeButton.setEnabled(table.getSelectedRowCount() != 0);
  }
}
