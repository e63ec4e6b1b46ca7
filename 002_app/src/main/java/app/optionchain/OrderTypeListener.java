/*
 * Applies a user's order-type change. The TIF list is refilled for the new type and the order
 * takes that type. The controls then resync so the price spinner shows that type's price, and the
 * dialog is laid out again and resized.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums.OrderType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OrderTypeListener implements ItemListener {


    OrderTypeListener(OptionOrderPanel orderPanel, OptionOrderDialog dialog) {
        panel = orderPanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == 1)
            if (!panel.updatingFromCode) {
                panel.populateTifs((OrderType) panel.orderTypeBox.getSelectedItem());
                panel.order.setType((OrderType) panel.orderTypeBox.getSelectedItem());
                panel.syncFromOrder();
                panel.dialog.layoutLegs();
                panel.dialog.pack();
            } else
                return;
    }

    private OptionOrderPanel panel;


}
