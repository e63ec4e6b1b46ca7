/*
 * Repaints the panel's quantity toolbar on every change event, without looking at the event's
 * source or contents.
 */
package app.dom;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RepaintChangeListener implements ChangeListener {

    private OrderPanel panel;

    RepaintChangeListener(OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void stateChanged(ChangeEvent evt) {
        this.panel.quantityToolbar.repaint();
    }
}
