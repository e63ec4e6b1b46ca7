/*
 * Re-evaluates the buttons on every key release in the symbol field before checking for Enter, so
 * Enter clicks OK only if the text just typed has enabled it.
 */
package app.instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SymbolKeyListener extends KeyAdapter {
    private SymbolMappingDialog dialog;
    SymbolKeyListener(SymbolMappingDialog dialog) { this.dialog = dialog; }

    @Override
    public final void keyReleased(KeyEvent e) {
        dialog.updateButtons();
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (dialog.okButton.isEnabled()) dialog.okButton.doClick();
        }
    }
}
