/*
 * Runs the panel's search when the button fires, synchronously on the Swing event thread.
 */
package app.orders2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener implements ActionListener {
  private SwingSearchPanel p;

  SearchActionListener(SwingSearchPanel p) {
    this.p = p;
  }

  @Override
  final
  public void actionPerformed(ActionEvent e) {
    p.search();
  }
}
