package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Showing all points disables the maximum, so the controls are re-checked. */
final class ShowAllActionListener implements ActionListener {
  private PathSettingsDialog dialog;

  ShowAllActionListener(PathSettingsDialog dialog) { this.dialog = dialog; }

  @Override
  public final void actionPerformed(ActionEvent e) { dialog.updateControlStates(); }
}
