/*
 * The dialog installs this as its window close action. It removes the dialog's order from the
 * order directory, then hides and disposes the dialog, just as the Discard button does.
 */
package app.dom;

import com.melsanex.platform.databean.OrderDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DiscardListener2 implements ActionListener {
    private OrderDialog dialog;

    DiscardListener2(OrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // make sure this order isn't in the OrderDirectory
        OrderDirectory.discardOrder(dialog.getOrder());
        dialog.setVisible(false);
        dialog.dispose();
    }
}
