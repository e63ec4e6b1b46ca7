/*
 * Action listener that hides and then disposes the ClosePositionDialog3 it was built with,
 * releasing its window.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the dialog without sending anything. */
final class CloseListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  CloseListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
