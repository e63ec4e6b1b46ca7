/*
 * Action listener that, on any action event, asks the settings panel it was built with to
 * recompute which controls are enabled.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionReloadListener implements ActionListener
{
  private AlertSettingsPanel viewer;

  ActionReloadListener(AlertSettingsPanel viewer)
  {
    this.viewer = viewer;
  }

  @Override
  public final void actionPerformed(ActionEvent ev)
  {
    viewer.updateEnabledStates();
  }
}
