/*
 * On a strike chosen by the user, switches only this leg's order to the matching contract; the
 * other legs are left as they are.
 */
package app.optionchain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class StrikeListener implements ItemListener {

    StrikeListener(OptionOrderPanel orderPanel, OptionOrderDialog dialog) {
        panel = orderPanel;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == 1) if (!panel.updatingFromCode) panel.updateOrderInstrument();
    }

    private OptionOrderPanel panel;
}
