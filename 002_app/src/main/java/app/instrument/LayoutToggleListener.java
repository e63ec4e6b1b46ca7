/*
 * Records a layout in the dialog and enables OK whenever its toggle button turns selected.
 */
package app.instrument;

import com.melsanex.platform.common.Enums.DockLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToggleButton;

final class LayoutToggleListener implements ActionListener {
    private JToggleButton toggleButton;
    private DockLayout layout;
    private JButton okButton;
    private LayoutDialog dlg;

    LayoutToggleListener(LayoutDialog dlg, JToggleButton toggleButton, DockLayout layout, JButton okButton) {
        this.dlg = dlg;
        this.toggleButton = toggleButton;
        this.layout = layout;
        this.okButton = okButton;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Events that leave the button unselected change nothing, so the earlier choice and OK's
        // state stay as they were.
        if (this.toggleButton.isSelected()) {
            dlg.selectedLayout = this.layout;
            this.okButton.setEnabled(true);
        }
    }
}
