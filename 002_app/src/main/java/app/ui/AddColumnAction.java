/*
 * Action listener that moves the columns highlighted in the panel's available list to the end of
 * its selected list each time it fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddColumnAction implements ActionListener {

    private ColumnSelectionPanel panel;

    AddColumnAction(ColumnSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.addSelectedColumns();
    }
}
