/*
 * Copies a TIF chosen by the user into this leg's order; deselection events and selections made by
 * code while updatingFromCode is set are ignored.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums.TIF;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TifListener implements ItemListener {

    TifListener(OptionOrderPanel orderPanel, OptionOrderDialog dialog) {
        panel = orderPanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == 1) if (!panel.updatingFromCode) panel.order.setTif((TIF) panel.tifBox.getSelectedItem());
    }

    private OptionOrderPanel panel;
}
