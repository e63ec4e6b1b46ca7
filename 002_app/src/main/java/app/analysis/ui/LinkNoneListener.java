/*
 * Re-evaluates the dialog's Update and Save Defaults buttons on a state change of any of the three
 * link radio buttons.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LinkNoneListener implements ChangeListener {

  private ReplayDialog dialog;

  LinkNoneListener(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when a change occurs. */
  public final void stateChanged(ChangeEvent e) {
    dialog.updateButtons();
  }

}
