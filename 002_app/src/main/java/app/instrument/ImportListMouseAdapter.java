/*
 * Clicking anywhere on an empty JAR list acts like pressing Add and opens the file chooser; once
 * the list has entries, clicks do nothing here.
 */
package app.instrument;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ImportListMouseAdapter extends MouseAdapter {
    private ImportStudiesDialog dialog;

    ImportListMouseAdapter(ImportStudiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (dialog.jarList.getModel().getSize() == 0) {
            dialog.addButton.doClick();
        }
    }
}
