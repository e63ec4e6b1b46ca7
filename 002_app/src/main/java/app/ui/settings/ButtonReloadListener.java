/*
 * Action listener that, on any action event, asks its settings panel to recompute which of its
 * controls are enabled.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonReloadListener implements ActionListener
{
  private AlertSettingsPanel viewer;

  ButtonReloadListener(AlertSettingsPanel viewer)
  {
    this.viewer = viewer;
  }

  @Override
  public final void actionPerformed(ActionEvent ev)
  {
    viewer.updateEnabledStates();
  }
}
