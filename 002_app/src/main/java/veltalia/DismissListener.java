/*
 * Closes the given dialog when its action fires. It clears the dialog's cancelled flag, calls
 * onCancel on the dialog's callback if one is set, then hides and disposes the dialog.
 */
package veltalia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DismissListener implements ActionListener {
    private VeltaLiaDialog2 dialog;

    DismissListener(VeltaLiaDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
        dialog.cancelled = false;
        if(dialog.callback != null)
            dialog.callback.onCancel();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
