/*
 * Marks the watermark page changed on each item event from the location combo box; a new choice
 * sends both a deselect and a select event.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WatermarkLocationListener implements ItemListener
{
  private WatermarkPage page;

  WatermarkLocationListener(WatermarkPage page)
  {
    this.page = page;
  }

  @Override public final void itemStateChanged(ItemEvent e) { page.notifyChanged(); }
}
