/*
 * Hides and then disposes the CommissionDialog it was built with when its action fires, without
 * saving any panel.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener2 implements ActionListener {
  CloseListener2(CommissionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) { dialog.setVisible(false); dialog.dispose(); }
  private CommissionDialog dialog;
}
