/*
 * Mouse listener on the selected list. A release that completes a left-button double click moves
 * the highlighted columns back to the available list.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SelectedDoubleClickListener extends MouseAdapter {

    private ColumnSelectionPanel panel;

    SelectedDoubleClickListener(ColumnSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        if (event.getButton() != 1 || event.getClickCount() != 2) {
            return;
        }

        panel.removeSelectedColumns();
    }
}
