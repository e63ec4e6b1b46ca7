package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Checking the limit order starts it at the computed limit price. */
final class ValueSyncListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  ValueSyncListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (dialog.limitCheck.isSelected()) dialog.limitSpinner.setValue(dialog.calcLimitPrice());
    dialog.updateEnabledState();
  }
}
