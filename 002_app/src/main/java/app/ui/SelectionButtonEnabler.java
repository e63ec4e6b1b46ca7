/*
 * Selection listener on the available list. It enables the given button, the add button in
 * ColumnSelectionPanel, while at least one available column is highlighted, and disables it
 * otherwise.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionButtonEnabler implements ListSelectionListener {

    private ColumnSelectionPanel panel;
    private JButton button;

    SelectionButtonEnabler(ColumnSelectionPanel panel, JButton button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event) {
        button.setEnabled(!CommonUtils.isEmpty(panel.availableList.getSelectedValuesList()));
    }
}
