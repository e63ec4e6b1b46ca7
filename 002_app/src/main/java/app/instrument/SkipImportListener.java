/*
 * Handles skip in the import dialog: it closes without resolving anything, leaving settings
 * untouched, with confirmed set true and movable false so the caller sees a skip.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Event listener class used by MelsaNex.
 */
final class SkipImportListener implements ActionListener {

  private ImportConfirmDialog dialog;

  SkipImportListener(ImportConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.movable = false;
    dialog.confirmed = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
