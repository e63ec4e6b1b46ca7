/*
 * Reacts to clicks on the OCO dialog's buy and sell toggles: for an existing order it reselects
 * the toggle matching the order's side, for a new order it copies the chosen side into the order.
 */
package app.dom;

import com.melsanex.platform.common.Enums.OrderAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SideToggleListener implements ActionListener {
    private OcoOrderDialog dialog;

    SideToggleListener(OcoOrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // existing orders keep their side; only new orders may switch between buy and sell
        if (this.dialog.order != null && !this.dialog.order.isNew()) {
            if (this.dialog.order.isBuy()) {
                this.dialog.buyButton.setSelected(true);
            } else {
                this.dialog.sellButton.setSelected(true);
            }
        } else if (this.dialog.order != null) {
            if (this.dialog.buyButton.isSelected()) {
                this.dialog.order.setAction(OrderAction.BUY);
            } else {
                this.dialog.order.setAction(OrderAction.SELL);
            }
        }

        // Runs even when the order is null, so icons and enabled states always follow the toggles.
        this.dialog.updateButtonIcons();
        this.dialog.enableControls();
    }
}
