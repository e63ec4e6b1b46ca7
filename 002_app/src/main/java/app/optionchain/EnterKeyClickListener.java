package app.optionchain;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Clicks the search button with enter key on field.
 */
final class EnterKeyClickListener extends KeyAdapter {
    private OptionChainPanel2 panel;

    EnterKeyClickListener(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Trigger click on enter.
     */
    @Override
    public final void keyReleased(KeyEvent e) {
        // Only Enter (key code 10) triggers the search here. Tab does not.
        if ((e.getKeyCode() != 10)) {
            return;
        }
        // Skip the click while the search button is disabled.
        if (!this.panel.searchButton.isEnabled()) {
            return;
        }
        this.panel.searchButton.doClick();
    }
}
