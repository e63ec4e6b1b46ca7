package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener {
    private SymbolMappingDialog dialog;
    OkActionListener(SymbolMappingDialog dialog) { this.dialog = dialog; }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Sets the movable flag to true before hiding and disposing the dialog.
        dialog.setMovable(true);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
