/*
 * Re-evaluates the dialog's Update and Save Defaults buttons whenever the include-commission
 * checkbox changes state.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class IncludeCommissionListener implements ChangeListener {

  private ReplayDialog dialog;

  IncludeCommissionListener(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when a change occurs. */
  public final void stateChanged(ChangeEvent e) {
    dialog.updateButtons();
  }
}
