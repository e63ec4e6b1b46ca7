/*
 * Writes the trade history table shown in the export dialog to the chosen file as CSV, and closes
 * the dialog on success. The header row comes from the column headers in view order. Each data row
 * maps every view column to its model column and formats the cell, with the execution-time column
 * rendered as a time. Write failures, including ones the PrintWriter would otherwise hide, show an
 * error and keep the dialog open.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import com.melsanex.common.CommonUtils;

/**
 * Event callback that writes the current trade history table to the selected CSV file.
 */
final class ExportConfirmListener implements ActionListener {

  private ExportTradeHistoryDialog dialog;

  ExportConfirmListener(ExportTradeHistoryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    // With an empty path nothing is written and the dialog simply closes.
    if (!CommonUtils.isEmpty(dialog.fileField.getText())) {
      File file = new File(dialog.fileField.getText());
      try {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        JXTable table;
        TableColumnModel colModel = (table = dialog.console.getTable()).getColumnModel();
        String line = "";
        // Columns follow the table's column model, so the CSV has the order and set of columns the
        // user sees; headers "Time" and "Qty" give the line "Time,Qty".
        for (int i = 0; i < colModel.getColumnCount(); i++) {
          TableColumn tableCol = colModel.getColumn(i);
          if (i > 0) {
            line = line + ",";
          }
          line = line + CommonUtils.escapeCsv(CommonUtils.asString(tableCol.getHeaderValue()));
        }
        out.println(line);
        DomTableModel tableModel = (DomTableModel)table.getModel();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
          line = "";
          for (int col = 0; col < colModel.getColumnCount(); col++) {
            if (col > 0) {
              line = line + ",";
            }
            ColumnConfig conf;
            String value = null;
            Object rowData;
            // View and model indices differ once columns are moved, so every model lookup uses
            // getModelIndex.
            int modelCol = colModel.getColumn(col).getModelIndex();
            if ((conf = tableModel.getColumn(modelCol)).matchesName("execTime")) {
              value = CommonUtils.formatTime(CommonUtils.asLong(tableModel.getValueAt(row, modelCol)));
            } else if (row >= 0 && (rowData = tableModel.getRow(row)) != null) {
              ColumnConfig cfg = tableModel.getColumn(modelCol);
              if (cfg == null) {
                value = null;
              } else {
                value = tableModel.formatValue(rowData, cfg);
              }
            }
            line = line + CommonUtils.escapeCsv(value);
          }
          out.println(line);
        }
        out.flush();
        out.close();
        // PrintWriter swallows IOExceptions, so checkError is the only sign that a write failed;
        // throwing here sends that failure to the same error path below.
        if (out.checkError()) {
          throw new IOException("Could not write " + file);
        }
      } catch (Exception e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(dialog, "Export failed: " + e.getMessage(), "Export",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    dialog.setVisible(false);
    dialog.dispose();
  }
}
