/*
 * Forwards every action event from a Swing control to the dialog's updateControlStates, ignoring
 * the event itself, so enabled states are recomputed.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRedrawListener implements ActionListener {
  private PathSettingsDialog dialog;

  ActionRedrawListener(final PathSettingsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    this.dialog.updateControlStates();
  }
}
