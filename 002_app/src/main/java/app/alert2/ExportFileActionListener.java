package app.alert2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportFileActionListener implements ActionListener {
    private AlertDialog2 dialog;

    ExportFileActionListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        try {
            // Export failures are printed and reported to the user in an error message; the dialog
            // stays open.
            CommonUtils.exportFile(this.dialog.getSoundFile());
        } catch (Exception e) {
            e.printStackTrace();
            ComponentFactory.showError(this.dialog, e.toString(), "TITLE_UNEXPECTED_ERROR");
        }
    }
}
