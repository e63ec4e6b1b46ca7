/*
 * Saves the panel's price bar settings, which also enables or disables its edit button, whenever
 * the display checkbox is toggled.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PriceBarDisplayListener
  implements ActionListener
{
  private PriceBarPanel panel;

  PriceBarDisplayListener(PriceBarPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.panel.saveSettings();
  }
}
