package app.evveren;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchClickListener implements ActionListener {
  private VeltaLiaPanel panel;

  SearchClickListener(VeltaLiaPanel panel1) {
    panel = panel1;
  }

  @Override
  public final void actionPerformed(ActionEvent actionevent) {
    // Runs the search for every click, including doClick calls from the Enter key listeners.
    panel.search();
  }
}
