/*
 * Re-evaluates the dialog's Update and Save Defaults buttons when the generate-ticks checkbox
 * fires an action.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenerateTicksListener implements ActionListener {

  private ReplayDialog dialog;

  GenerateTicksListener(ReplayDialog target) {
    this.dialog = target;
  }

  /** Invoked when an action occurs. */
  public final void actionPerformed(ActionEvent e) {
    dialog.updateButtons();
  }

}
