package app.alert2;

import com.melsanex.platform.databean.AlertDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveAlertActionListener implements ActionListener {
    private AlertDialog2 dialog;

    RemoveAlertActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Removes the alert from AlertDirectory, then closes the dialog as not cancelled.
        AlertDirectory.remove(this.dialog.alert);
        this.dialog.cancelled = false;
        this.dialog.close();
    }
}
