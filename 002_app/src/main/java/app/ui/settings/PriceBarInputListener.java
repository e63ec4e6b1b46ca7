/*
 * Saves the panel's price bar settings on every item event from the input combo, so each selection
 * change is written to Settings.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PriceBarInputListener
  implements ItemListener
{
  private PriceBarPanel panel;

  PriceBarInputListener(PriceBarPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    this.panel.saveSettings();
  }
}
