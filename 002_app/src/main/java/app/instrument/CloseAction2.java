/*
 * Closes the manager dialog on Cancel: sets its movable flag, hides and disposes it, then calls
 * onDisposed so the singleton is cleared.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction2 implements ActionListener {
  private InstrumentManagerDialog dialog;

  CloseAction2(final InstrumentManagerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.markMovable();
    dialog.setVisible(false);
    dialog.dispose();
    dialog.onDisposed();
  }
}
