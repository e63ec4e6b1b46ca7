/*
 * Opens the panel's popup menu when a mouse release counts as a popup trigger per
 * ComponentFactory.
 */
package app.optionchain;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handle mouse events.
 */
final class PopupMouseAdapter extends MouseAdapter {
    private OptionChainPanel2 panel;

    PopupMouseAdapter(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Handle popup menu events.
     */
    @Override
    public final void mouseReleased(MouseEvent e) {
        // Only releases are checked here; presses and clicks never open the menu through this
        // adapter.
        if (ComponentFactory.isPopupTrigger(e)) {
            this.panel.showPopupMenu(e);
        }
    }
}
