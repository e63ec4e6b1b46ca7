package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Switching the stop between pips and price rebuilds the spinners; the stop restarts at the computed value. */
final class StopPriceAdjustListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  StopPriceAdjustListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.initSpinners();
    dialog.stopSpinner.setValue(dialog.calcStopPrice());
    dialog.layoutComponents();
    dialog.pack();
  }
}
