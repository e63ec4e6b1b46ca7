package app.optionchain;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Updates the search bar on key release and clicks search on Enter or Tab.
 */
final class EnterKeyRefreshListener extends KeyAdapter {
    private OptionChainPanel2 panel;

    EnterKeyRefreshListener(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update the search bar, then trigger search on Enter or Tab.
     */
    @Override
    public final void keyReleased(KeyEvent e) {
        // The search bar is updated on every key release, before the key is checked.
        this.panel.enableInputs();
        // Key codes 10 and 9 are Enter and Tab.
        if ((e.getKeyCode() != 10) && (e.getKeyCode() != 9)) {
            return;
        }
        // A disabled search button means no search is started.
        if (!this.panel.searchButton.isEnabled()) {
            return;
        }
        this.panel.searchButton.doClick();
    }
}
