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
        // Removes the alert from AlertDirectory, marks it inactive on the dialog, then closes.
        AlertDirectory.remove(this.dialog.alert);
        AlertDialog2.setAlertActive(this.dialog, false);
        this.dialog.close();
    }
}
