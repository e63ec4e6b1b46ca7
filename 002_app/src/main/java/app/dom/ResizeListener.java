/*
 * Lays out the panel again on resize only when its width differs from the panel's lastWidth, so
 * changes in height alone trigger nothing.
 */
package app.dom;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {

    private OrderPanel panel;

    ResizeListener(OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void componentResized(ComponentEvent evt) {
        int width = this.panel.getWidth();
        if (width != this.panel.lastWidth) {
            this.panel.layoutComponents(false);
        }
    }
}
