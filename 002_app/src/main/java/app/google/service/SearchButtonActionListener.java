/*
 * Passes a search button press to SearchInstrumentsPanel.search, which the panel inherits from its
 * superclass.
 */
package app.google.service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchButtonActionListener implements ActionListener {
  private SearchInstrumentsPanel panel;

  SearchButtonActionListener(SearchInstrumentsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    this.panel.search();
  }
}
