/*
 * Keeps Delete and Edit in step with the table selection: Delete is enabled for one or more
 * selected instruments, and Edit only for exactly one. It reads the selection through
 * getSelectedInstruments on every selection event, including adjusting ones.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;

import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionButtonsListener implements ListSelectionListener {
  private JButton deleteButton;
  private JButton editButton;
  private InstrumentManagerDialog dialog;

  SelectionButtonsListener(final InstrumentManagerDialog dialog, final JButton deleteButton, final JButton editButton) {
    this.dialog = dialog;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    List instruments = dialog.getSelectedInstruments();
    deleteButton.setEnabled(!CommonUtils.isEmpty((Collection)instruments));
    editButton.setEnabled(instruments.size() == 1);
  }
}
