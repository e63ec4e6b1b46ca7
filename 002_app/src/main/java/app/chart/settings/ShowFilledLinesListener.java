/*
 * Reports each action on the show-filled-lines check box, which backs the PriceLines default, to
 * the owning panel through notifyChanged.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowFilledLinesListener implements ActionListener
{
    ShowFilledLinesListener(OrderDisplayPanel panel) {
        this.owner=panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.notifyChanged();
    }

    private OrderDisplayPanel owner;
}
