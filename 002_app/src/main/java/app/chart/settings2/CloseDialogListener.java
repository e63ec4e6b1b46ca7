/*
 * On any action event, applies the dialog's changes and then hides and disposes it, so the values
 * are applied before the dialog is released.
 */
package app.chart.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the changes and closes the dialog.
 */
final class CloseDialogListener implements ActionListener {
  private ComponentPropertiesDialog2 dialog;


  CloseDialogListener(ComponentPropertiesDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.applyChanges();
    dialog.setVisible(false);
    dialog.dispose();
  }

}
