/*
 * On a strategy chosen by the user in any leg, has the dialog rebuild all strategy orders;
 * selections made while updatingFromCode is set are ignored.
 */
package app.optionchain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class StrategyListener implements ItemListener {

    StrategyListener(OptionOrderPanel orderPanel, OptionOrderDialog dialog) {
        panel = orderPanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == 1) if (!panel.updatingFromCode) panel.dialog.buildStrategyOrders();
    }

    private OptionOrderPanel panel;
}
