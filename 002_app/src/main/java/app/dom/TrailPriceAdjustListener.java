package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Switching the trail between pips and price rebuilds the spinners; the trail restarts at the computed value. */
final class TrailPriceAdjustListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  TrailPriceAdjustListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.initSpinners();
    dialog.trailSpinner.setValue(dialog.calcTrailPrice());
    dialog.layoutComponents();
    dialog.pack();
  }
}
