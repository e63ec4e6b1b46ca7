/*
 * Action listener that moves the highlighted entries of the panel's selected list to the end of
 * its available list.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveColumnAction implements ActionListener {

    private ColumnSelectionPanel panel;

    RemoveColumnAction(ColumnSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.removeSelectedColumns();
    }
}
