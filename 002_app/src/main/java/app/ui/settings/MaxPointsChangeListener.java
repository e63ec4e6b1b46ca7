package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A new maximum number of points re-checks the controls and the OK button. */
final class MaxPointsChangeListener implements ChangeListener {
  private PathSettingsDialog dialog;

  MaxPointsChangeListener(PathSettingsDialog dialog) { this.dialog = dialog; }

  @Override
  public final void stateChanged(ChangeEvent e) { dialog.updateControlStates(); }
}
