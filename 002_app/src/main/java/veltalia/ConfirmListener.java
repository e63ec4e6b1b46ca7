/*
 * Closes the given dialog when its action fires, first setting the dialog's cancelled flag to
 * true, then hiding and disposing it.
 */
package veltalia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener {

    ConfirmListener(VeltaLiaDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
        dialog.cancelled = true;
        dialog.setVisible(false);
        dialog.dispose();
    }
    private VeltaLiaDialog2 dialog;
}
