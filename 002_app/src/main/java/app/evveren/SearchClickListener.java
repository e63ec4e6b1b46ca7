/*
 * Forwards each action event from the search button to the panel's search method, so mouse clicks
 * and doClick calls both reach it.
 */
package app.evveren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchClickListener implements ActionListener {
  private VeltaLiaPanel panel;

  SearchClickListener(VeltaLiaPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.search();
  }
}
