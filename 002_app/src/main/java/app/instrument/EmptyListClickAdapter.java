/*
 * Makes a click on the empty file list act like pressing the add-file button; clicks while the
 * list has entries do nothing.
 */
package app.instrument;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EmptyListClickAdapter extends MouseAdapter {
    private BulkImportDataDialog owner;

    EmptyListClickAdapter(BulkImportDataDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (this.owner.fileList.getModel().getSize() == 0) {
            this.owner.addFileButton.doClick();
        }
    }
}
