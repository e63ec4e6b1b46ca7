/*
 * Enables the remove button only while at least one JAR entry is selected, re-checked on every
 * selection change; the same rule as the remove half of ImportStudiesDialog.updateButtonStates.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ImportSelectionListener2 implements ListSelectionListener {
    private ImportStudiesDialog dialog;

    ImportSelectionListener2(ImportStudiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        dialog.removeButton.setEnabled(!CommonUtils.isEmpty(dialog.jarList.getSelectedValuesList()));
    }
}
