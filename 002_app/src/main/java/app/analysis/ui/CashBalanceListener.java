/*
 * Re-evaluates the dialog's Update and Save Defaults buttons whenever the cash balance spinner's
 * value changes.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CashBalanceListener implements ChangeListener {

  private ReplayDialog dialog;

  CashBalanceListener(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when a change occurs. */
  public final void stateChanged(ChangeEvent e) {
    dialog.updateButtons();
  }
}
