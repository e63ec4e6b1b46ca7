/*
 * Selection listener on the panel's selected list. It enables the remove, up and down buttons
 * while at least one selected-list entry is highlighted, and disables them otherwise.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ButtonStateUpdater implements ListSelectionListener {

    private JButton removeButton;
    private JButton upButton;
    private JButton downButton;
    private ColumnSelectionPanel panel;

    ButtonStateUpdater(ColumnSelectionPanel panel, JButton removeButton, JButton upButton, JButton downButton) {
        this.panel = panel;
        this.removeButton = removeButton;
        this.upButton = upButton;
        this.downButton = downButton;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        // Each line rereads the same live selection, so all three buttons end up in the same
        // state.
        this.removeButton.setEnabled(!CommonUtils.isEmpty(this.panel.selectedList.getSelectedValuesList()));
        this.upButton.setEnabled(!CommonUtils.isEmpty(this.panel.selectedList.getSelectedValuesList()));
        this.downButton.setEnabled(!CommonUtils.isEmpty(this.panel.selectedList.getSelectedValuesList()));
    }
}
