package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener {
    private SymbolMappingDialog dialog;
    OkActionListener(SymbolMappingDialog dialog) { this.dialog = dialog; }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Cancel button: marks the dialog cancelled before hiding and disposing it.
        dialog.setCancelled(true);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
