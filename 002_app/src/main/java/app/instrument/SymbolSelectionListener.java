/*
 * Enables the remove-file button only while at least one entry in the owner's file list is
 * selected, and re-checks on every selection change.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;

import java.util.Collection;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SymbolSelectionListener implements ListSelectionListener {
    private BulkImportDataDialog owner;

    SymbolSelectionListener(BulkImportDataDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        this.owner.removeFileButton.setEnabled(!CommonUtils.isEmpty((Collection) this.owner.fileList.getSelectedValuesList()));
    }
}
