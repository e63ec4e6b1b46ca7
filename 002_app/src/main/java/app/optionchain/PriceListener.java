/*
 * Writes the price spinner value into the order's limit price for limit orders or its auxiliary
 * price for stop orders; other order types ignore it.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderType;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PriceListener implements ChangeListener {

    PriceListener(OptionOrderPanel orderPanel, OptionOrderDialog dialog) {
        panel = orderPanel;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        // No event type is filtered here, so only the guard flag stops the spinner changes made by
        // syncFromOrder.
        if (!panel.updatingFromCode) {
            OrderType orderType = panel.order.getType();
            if (orderType == OrderType.LMT) panel.order.setLimitPrice(CommonUtils.toFloat(panel.priceSpinner.getValue()));
            if (orderType == OrderType.STP) panel.order.setAuxPrice(CommonUtils.toFloat(panel.priceSpinner.getValue()));
        }
    }

    private OptionOrderPanel panel;
}
