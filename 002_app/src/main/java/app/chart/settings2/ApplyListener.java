/*
 * Forwards any action event to the given dialog's applyChanges, without hiding or disposing the
 * dialog.
 */
package app.chart.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the changes of the dialog.
 */
final class ApplyListener implements ActionListener {
  private ComponentPropertiesDialog2 dialog;

  ApplyListener(ComponentPropertiesDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.applyChanges();
  }
}
