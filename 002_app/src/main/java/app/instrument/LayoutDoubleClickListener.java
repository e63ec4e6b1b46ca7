/*
 * A double-click with the left mouse button on a layout button accepts that layout at once. It
 * records the layout in the dialog, enables OK and clicks it, so LayoutOkListener closes the
 * dialog as accepted.
 */
package app.instrument;

import com.melsanex.platform.common.Enums.DockLayout;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class LayoutDoubleClickListener extends MouseAdapter {
    private DockLayout layout;
    private JButton okButton;
    private LayoutDialog dlg;

    LayoutDoubleClickListener(LayoutDialog dlg, DockLayout layout, JButton okButton) {
        this.dlg = dlg;
        this.layout = layout;
        this.okButton = okButton;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        if (event.getButton() == 1 && event.getClickCount() == 2) {
            dlg.selectedLayout = this.layout;
            // OK must be enabled first, because doClick on a disabled button fires no action.
            this.okButton.setEnabled(true);
            this.okButton.doClick();
        }
    }
}
