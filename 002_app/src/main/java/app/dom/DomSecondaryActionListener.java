package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DomSecondaryActionListener implements ActionListener {

    private OrderPanel panel;

    DomSecondaryActionListener(OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Ignores the event details and places a market sell.
        OrderPanel.sellMarket(this.panel);
    }
}
