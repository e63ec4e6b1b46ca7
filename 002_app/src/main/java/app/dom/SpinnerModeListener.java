package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Checking the stop order starts it at the computed stop price and clears the trail order. */
final class SpinnerModeListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  SpinnerModeListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (dialog.stopCheck.isSelected()) {
      dialog.stopSpinner.setValue(dialog.calcStopPrice());
      dialog.trailCheck.setSelected(false);
    }
    dialog.updateEnabledState();
  }
}
