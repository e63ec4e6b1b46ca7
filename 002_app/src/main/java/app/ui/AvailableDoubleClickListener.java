/*
 * Mouse listener on the available list. A release that completes a left-button double click moves
 * the highlighted columns into the panel's selected list.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AvailableDoubleClickListener extends MouseAdapter {

    private ColumnSelectionPanel panel;

    AvailableDoubleClickListener(ColumnSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        if (event.getButton() != 1 || event.getClickCount() != 2) {
            return;
        }

        panel.addSelectedColumns();
    }
}
