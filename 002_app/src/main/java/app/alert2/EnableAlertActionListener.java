package app.alert2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableAlertActionListener implements ActionListener {
    private AlertDialog2 dialog;

    EnableAlertActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Marks the alert enabled through AlertDialog2, then closes the dialog in the same click.
        AlertDialog2.setAlertEnabled(this.dialog, true);
        this.dialog.close();
    }
}
