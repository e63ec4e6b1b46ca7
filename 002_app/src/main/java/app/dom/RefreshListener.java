package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The market range option changes which controls are enabled. */
final class RefreshListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  RefreshListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.updateEnabledState();
  }
}
