package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DomActionListener implements ActionListener {

    private OrderPanel panel;

    DomActionListener(OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Ignores the event details and places a market buy.
        OrderPanel.buyMarket(this.panel);
    }
}
