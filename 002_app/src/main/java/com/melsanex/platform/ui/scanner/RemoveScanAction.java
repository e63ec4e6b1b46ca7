/*
 * Remove button handler: asks for confirmation naming the selected scan, deletes it through
 * ScanInfo.remove, reports any failure in an error box and reloads the dialog's list.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.databean.ScanInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import com.melsanex.platform.common.Messages;

final class RemoveScanAction implements ActionListener {

  private JTable table;
  private ManageScansDialog dialog;

  RemoveScanAction(ManageScansDialog dialog, JTable table) {
    this.dialog = dialog;
    this.table = table;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0) {
    // The view row is converted to a model row because the table's sorter may reorder rows.
    ScanInfo scan = (ScanInfo) dialog.scanTableModel.getRow(table.convertRowIndexToModel(table.getSelectedRow()));
    int ret = MOptionPane.showDialog(dialog, Messages.getString("MSG_DELETE_SCAN", scan.getName()),
        Messages.getString("TITLE_DELETE_SCAN", scan.getName()), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    // Any answer but Yes, including closing the box, returns with nothing deleted and no reload.
    if (ret != JOptionPane.YES_OPTION) return;

    try {
      ScanInfo.remove(scan);
    } catch (Exception e) {
      // A failed removal is printed and reported; the list is still reloaded to show what remains.
      e.printStackTrace();
      MOptionPane.showMessageDialog(dialog, e.toString(),
          Messages.getString("TITLE_DELETE_SCAN", scan.getName()), JOptionPane.ERROR_MESSAGE);
    }
    dialog.refresh();
  }
}
