/*
 * Refreshes the dialog's buttons and then its enabled states on each change. Both the account
 * checkbox and the real-delay checkbox use it.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AccountEnabledListener implements ChangeListener {

  private ReplayDialog dialog;

  AccountEnabledListener(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when a change occurs. */
  public final void stateChanged(ChangeEvent e) {
    dialog.updateButtons();
    dialog.updateEnabledStates();
  }
}
