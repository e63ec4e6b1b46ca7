/*
 * Action listener that moves the panel's highlighted selected columns down one place each time it
 * fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveDownAction implements ActionListener {

    private ColumnSelectionPanel panel;

    MoveDownAction(ColumnSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.moveSelectedDown();
    }
}
