/*
 * Calls the dialog's updateControlStates on every Swing change event, such as a spinner value
 * change, without looking at the event.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRedrawListener implements ChangeListener {
  private PathSettingsDialog dialog;

  ChangeRedrawListener(final PathSettingsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void stateChanged(final ChangeEvent e) {
    this.dialog.updateControlStates();
  }
}
