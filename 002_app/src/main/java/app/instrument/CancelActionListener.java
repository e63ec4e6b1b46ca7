package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
    private SymbolMappingDialog dialog;
    CancelActionListener(SymbolMappingDialog dialog) { this.dialog = dialog; }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // OK button: clears the cancelled flag before hiding and disposing the dialog.
        dialog.setCancelled(false);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
