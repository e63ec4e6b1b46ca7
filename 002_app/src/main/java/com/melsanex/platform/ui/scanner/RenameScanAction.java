/*
 * Rename button handler: opens RenameScanDialog for the selected scan and reloads the list once
 * the dialog returns.
 */
package com.melsanex.platform.ui.scanner;

import app.instrument.RenameScanDialog;

import com.melsanex.platform.databean.ScanInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class RenameScanAction implements ActionListener {

  private JTable table;
  private ManageScansDialog dialog;

  RenameScanAction(ManageScansDialog dialog, JTable scanTable) {
    this.dialog = dialog;
    table = scanTable;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0) {
    ScanInfo scan = (ScanInfo) dialog.scanTableModel.getRow(table.convertRowIndexToModel(table.getSelectedRow()));
    RenameScanDialog dlg = new RenameScanDialog(dialog, scan);
    dlg.setVisible(true);
    // The list is reloaded whether or not the name changed, since the dialog's outcome is not
    // checked.
    dialog.refresh();
  }
}
