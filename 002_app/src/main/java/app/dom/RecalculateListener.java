package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Market mode turns the exit-order controls on or off. */
final class RecalculateListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  RecalculateListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.updateEnabledState();
  }
}
