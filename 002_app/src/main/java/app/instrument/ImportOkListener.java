/*
 * Handles OK in the import dialog: the dialog closes, marked not cancelled, only when
 * resolveInstrument succeeds; otherwise it stays open for another try.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event listener class used by MelsaNex.
 */
final class ImportOkListener implements ActionListener {

  private ImportConfirmDialog dialog;

  ImportOkListener(ImportConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    boolean exec = dialog.resolveInstrument();
    if (!exec) {
      return;
    }
    dialog.movable = false;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
