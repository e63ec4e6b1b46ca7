/*
 * Item listener that reacts only to selection events, ignoring deselection, by asking its settings
 * panel to recompute which controls are enabled.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectedReloadListener implements ItemListener
{
  private AlertSettingsPanel viewer;

  SelectedReloadListener(AlertSettingsPanel viewer)
  {
    this.viewer = viewer;
  }

  @Override
  public final void itemStateChanged(ItemEvent ev)
  {
    if (ev.getStateChange() != ItemEvent.SELECTED) return;
    
    viewer.updateEnabledStates();
  }
}
