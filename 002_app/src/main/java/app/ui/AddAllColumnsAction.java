/*
 * Action listener that moves every column from the panel's available list into its selected list
 * each time it fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddAllColumnsAction implements ActionListener {

    private ColumnSelectionPanel panel;

    AddAllColumnsAction(ColumnSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.panel.addAllColumns();
    }
}
