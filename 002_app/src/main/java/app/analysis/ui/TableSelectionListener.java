package app.analysis.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Object viewer table selection: re-evaluates which buttons apply to the selected rows. */
final class TableSelectionListener implements ListSelectionListener {
  private ObjectViewerDialog dialog;

  TableSelectionListener(ObjectViewerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    dialog.updateButtonStates();
  }
}
