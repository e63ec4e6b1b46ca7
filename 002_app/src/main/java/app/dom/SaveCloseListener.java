/*
 * Calls save(true) on an AddQuantityDialog, then hides and disposes it, so saving always happens
 * before closing.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveCloseListener implements ActionListener {
  SaveCloseListener(AddQuantityDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) { dialog.save(true); dialog.setVisible(false); dialog.dispose(); }
  private AddQuantityDialog dialog;
}
