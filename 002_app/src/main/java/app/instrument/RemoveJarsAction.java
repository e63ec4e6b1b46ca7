/*
 * Removes the selected JAR paths: copies the list contents, deletes each selected entry from the
 * copy, clears the selection, installs the copy with setListData and refreshes the button states.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class RemoveJarsAction implements ActionListener {
    private ImportStudiesDialog dialog;

    RemoveJarsAction(ImportStudiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < dialog.jarList.getModel().getSize(); i++) {
            items.add(dialog.jarList.getModel().getElementAt(i));
        }

        for (Object item : dialog.jarList.getSelectedValuesList()) {
            items.remove(item);
        }
        // The selection is cleared before the data is replaced, so no old selection indices apply
        // to the shorter list.
        dialog.jarList.setSelectedIndices(new int[0]);
        dialog.jarList.setListData(items.toArray());
        dialog.updateButtonStates();
    }
}
