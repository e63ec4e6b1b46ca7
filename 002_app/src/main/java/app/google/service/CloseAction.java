/*
 * Hides and disposes the search dialog without changing selectedInstruments, so rows already added
 * with the Add button stay available to the caller.
 */
package app.google.service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction implements ActionListener {
  private SearchInstrumentsDialog dialog;

  CloseAction(SearchInstrumentsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final  void actionPerformed(ActionEvent event) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
