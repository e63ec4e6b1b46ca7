/*
 * Open button handler: passes the selected scan to the owning ScannerPanel and closes
 * ManageScansDialog.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.ScanInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class OpenScanAction implements ActionListener {

  private JTable table;
  private ManageScansDialog dialog;

  OpenScanAction(ManageScansDialog dialog, JTable scanTable) {
    this.dialog = dialog;
    table = scanTable;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0) {
    // The selected view row is mapped to its model row first, because the table may be sorted.
    ScanInfo scan = (ScanInfo) dialog.scanTableModel.getRow(table.convertRowIndexToModel(table.getSelectedRow()));
    dialog.owner.selectScan(scan);
    // The dialog is hidden and disposed only after selectScan returns.
    dialog.setVisible(false);
    dialog.dispose();
  }
}
