package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that closes the current Data Edit Dialog when fired (when cancel is clicked).
 * 
 */
final class CloseDialogListener2 implements ActionListener {
  /**
   * Closing this way leaves the bar untouched, so any values typed into the spinners are dropped.
   */
  private DataEditDialog dialog;

  /**
   * Construct the dialog listener
   * 
   * @param dialog the dialog to close when the listener is fired.
   */
  CloseDialogListener2(final DataEditDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
