package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Switching the limit between pips and price rebuilds the spinners; the limit restarts at the computed value. */
final class LimitPriceAdjustListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  LimitPriceAdjustListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.initSpinners();
    dialog.limitSpinner.setValue(dialog.calcLimitPrice());
    dialog.layoutComponents();
    dialog.pack();
  }
}
