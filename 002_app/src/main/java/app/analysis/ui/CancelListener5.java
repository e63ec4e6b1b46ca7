/*
 * Hides the replay dialog and then disposes it, without writing any widget values into a settings
 * object.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener5 implements ActionListener {

  private ReplayDialog dialog;

  CancelListener5(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when an action occurs. */
  public final void actionPerformed(ActionEvent e) {
    dialog.setVisible(false);
    dialog.dispose();
  }

}
