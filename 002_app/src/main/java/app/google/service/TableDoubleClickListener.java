/*
 * Turns a double-click with the left mouse button (button 1) in the result table into a click on
 * the dialog's OK button, which adds the selection and closes the dialog.
 */
package app.google.service;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableDoubleClickListener extends MouseAdapter {
  private SearchInstrumentsDialog dialog;

  TableDoubleClickListener(SearchInstrumentsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void mouseReleased(MouseEvent event) {
    if (event.getButton() == 1 && event.getClickCount() == 2) {
      dialog.okButton.doClick();
    }
  }
}
