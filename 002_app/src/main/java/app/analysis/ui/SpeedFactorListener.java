/*
 * Re-evaluates the dialog's Update and Save Defaults buttons whenever the speed factor spinner's
 * value changes.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpeedFactorListener implements ChangeListener {

  private ReplayDialog dialog;

  SpeedFactorListener(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when a change occurs. */
  public final void stateChanged(ChangeEvent e) {
    dialog.updateButtons();
  }

}
