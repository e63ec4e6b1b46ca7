package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Show all listener.
 */
final class ShowAllListener implements ActionListener {
    private OptionChainPreferencesDialog dialog;

    ShowAllListener(OptionChainPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update dialog when show all action triggered.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Keeps the spinner disabled while show-all is checked.
        this.dialog.updateRowsEnabled();
    }
}
