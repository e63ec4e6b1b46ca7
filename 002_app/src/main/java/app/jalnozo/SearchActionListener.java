/*
 * Forwards a search button click, including the doClick issued by the key listeners on Enter, to
 * the panel's search method.
 */
package app.jalnozo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The search button listener */
final class SearchActionListener implements ActionListener {

  private SymbolSearchPanel panel;


  SearchActionListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.search();
  }
}
