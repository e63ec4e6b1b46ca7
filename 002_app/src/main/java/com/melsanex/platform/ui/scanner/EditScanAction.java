/*
 * Edit button handler: opens AdjustBarsTask for the selected scan, then reloads
 * ManageScansDialog's list.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.ScanInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class EditScanAction implements ActionListener {

  private JTable table;
  private ManageScansDialog dialog;

  EditScanAction(ManageScansDialog dialog, JTable scanTable) {
    this.dialog = dialog;
    table = scanTable;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0) {
    // The table sorts through a row sorter, so the selected view row is converted to its model
    // index before the ScanInfo is fetched.
    ScanInfo si = (ScanInfo) dialog.scanTableModel.getRow(table.convertRowIndexToModel(table.getSelectedRow()));
    AdjustBarsTask dlg;
    try {
      dlg = new AdjustBarsTask(dialog, si);
      dlg.setVisible(true);
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    // The refresh sits outside the try, so the list is reloaded even when creating or showing the
    // task fails.
    dialog.refresh();
  }
}
