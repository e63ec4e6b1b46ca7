/*
 * On each item event from the type selector, re-lays out the panel for the newly chosen type, then
 * stores the settings.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PriceBarRebuildListener
  implements ItemListener
{
  private PriceBarPanel panel;

  PriceBarRebuildListener(PriceBarPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    this.panel.rebuildLayout();
    this.panel.saveSettings();
  }
}
