/*
 * Item listener that asks its settings panel to recompute enabled states, but only when an item
 * becomes selected; deselection events are ignored.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckedReloadListener implements ItemListener
{
  private AlertSettingsPanel viewer;

  CheckedReloadListener(AlertSettingsPanel viewer)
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
