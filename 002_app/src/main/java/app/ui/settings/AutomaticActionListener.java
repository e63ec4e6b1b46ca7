package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An automatic gradient centre disables the centre field, so the controls are re-checked. */
final class AutomaticActionListener implements ActionListener {
  private PathSettingsDialog dialog;

  AutomaticActionListener(PathSettingsDialog dialog) { this.dialog = dialog; }

  @Override
  public final void actionPerformed(ActionEvent e) { dialog.updateControlStates(); }
}
