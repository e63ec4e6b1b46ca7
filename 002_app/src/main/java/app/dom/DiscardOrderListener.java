/*
 * Handles the dialog's Discard button. It removes the current order from the order directory so
 * the order does not outlive the dialog, then hides and disposes the dialog.
 */
package app.dom;

import com.melsanex.platform.databean.OrderDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DiscardOrderListener implements ActionListener {
    private OrderDialog dialog;

    DiscardOrderListener(OrderDialog dialog) {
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
