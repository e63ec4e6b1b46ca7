package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close dialog without saving data listener.
 */
final class CloseDialogListener implements ActionListener {
    private OptionChainPreferencesDialog dialog;

    CloseDialogListener(OptionChainPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Dispose dialog and return.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing is written to the panel or the defaults, so pending column choices are not
        // applied.
        this.dialog.setVisible(false);
        this.dialog.dispose();
    }
}
