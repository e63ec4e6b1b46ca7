/*
 * Each action event only asks the dialog to recompute which of its controls are enabled; the
 * listener keeps no state of its own.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fixed trailing makes the trail points editable. */
final class MinQuantityToggleListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  MinQuantityToggleListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.updateEnabledState();
  }
}
