/*
 * Marks the watermark page changed on each item event from the display-on combo box; a new choice
 * sends both a deselect and a select event.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WatermarkDisplayListener implements ItemListener
{
  private WatermarkPage page;

  WatermarkDisplayListener(WatermarkPage page)
  {
    this.page = page;
  }

  @Override public final void itemStateChanged(ItemEvent e) { page.notifyChanged(); }
}
