package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Checking the trail order starts it at the computed trail price and clears the stop order. */
final class AltSpinnerModeListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  AltSpinnerModeListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (dialog.trailCheck.isSelected()) {
      dialog.trailSpinner.setValue(dialog.calcTrailPrice());
      dialog.stopCheck.setSelected(false);
    }
    dialog.updateEnabledState();
  }
}
