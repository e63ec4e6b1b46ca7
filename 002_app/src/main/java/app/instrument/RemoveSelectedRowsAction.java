/*
 * Deletes the service table's selected rows from its model and refreshes the dialog's buttons;
 * nothing happens without a selection.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class RemoveSelectedRowsAction implements ActionListener {
    private InstrumentDialog dialog;

    RemoveSelectedRowsAction(InstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int[] sels = dialog.serviceTable.getSelectedRows();
        if (sels == null || sels.length == 0) {
            return;
        }
        // Row objects are collected before any removal, so deleting one row cannot shift the
        // indices of the others.
        List rows = new ArrayList();
        for (int r : sels) {
            // Selected indices are view positions; this maps them through any sorting or
            // filtering, e.g. view row 0 may be model row 3 when sorted.
            r = dialog.serviceTable.convertRowIndexToModel(r);
            Object cd = dialog.serviceTableModel.getRowAt(r);
            rows.add(cd);
        }
        dialog.serviceTableModel.removeRows(rows);
        dialog.updateButtonStates();
    }
}
