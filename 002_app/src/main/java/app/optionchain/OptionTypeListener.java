/*
 * When the user selects a new option type, switches this leg's order to the matching contract and,
 * unless the dialog is in custom mode, has the dialog rebuild the strategy's orders.
 */
package app.optionchain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OptionTypeListener implements ItemListener {

    OptionTypeListener(OptionOrderPanel orderPanel, OptionOrderDialog dialog) {
        panel = orderPanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == 1)
            if (!panel.updatingFromCode) {
                panel.updateOrderInstrument();
                if (panel.dialog.customCheckBox.isSelected()) return;
                panel.dialog.buildStrategyOrders();
            } else
                return;
    }

    private OptionOrderPanel panel;

}
