/*
 * Calls the owning panel's notifyChanged whenever the show-buttons check box fires an action, for
 * example when the user toggles it.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowButtonsListener implements ActionListener
{
    ShowButtonsListener(OrderDisplayPanel panel) {
        this.owner=panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.notifyChanged();
    }

    private OrderDisplayPanel owner;
}
