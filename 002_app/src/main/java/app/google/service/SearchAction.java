/*
 * Passes a search button press to SearchInstrumentsDialog.search, which rebuilds the result table
 * and runs the query.
 */
package app.google.service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchAction implements ActionListener {

  private SearchInstrumentsDialog dialog;

  SearchAction(SearchInstrumentsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.search();
  }
}
