/*
 * Saves every CommissionPanel in the dialog's panels list, in list order, and only then hides and
 * disposes the dialog.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class UpdateListener2 implements ActionListener {
  UpdateListener2(CommissionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    for (Iterator it = dialog.panels.iterator(); it.hasNext();) {
      CommissionPanel p = (CommissionPanel) it.next();
      p.save();
    }
    dialog.setVisible(false);
    dialog.dispose();
  }
  private CommissionDialog dialog;
}
