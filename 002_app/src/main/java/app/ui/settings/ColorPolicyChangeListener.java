package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** The colour policy decides which colour controls are laid out, so a new one lays them out again. */
final class ColorPolicyChangeListener implements ItemListener {
  private PathSettingsDialog dialog;

  ColorPolicyChangeListener(PathSettingsDialog dialog) { this.dialog = dialog; }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    dialog.layoutControls();
    dialog.updateControlStates();
  }
}
