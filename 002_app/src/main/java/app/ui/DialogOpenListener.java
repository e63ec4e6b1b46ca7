/*
 * Action listener that runs a ClearAllDataAction bound to the AdvancedOptionsDialog given at
 * construction; any exception is printed instead of reaching the event dispatcher.
 */
package app.ui;

import app.chart.action.ClearAllDataAction;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOpenListener implements ActionListener {
  private AdvancedOptionsDialog dialog;

  DialogOpenListener(AdvancedOptionsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      ClearAllDataAction dao = new ClearAllDataAction(dialog);
      dao.run();

    } catch (Exception ex2) {
      ex2.printStackTrace();
    }
  }
}
