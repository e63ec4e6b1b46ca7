/*
 * Clicks the page's browse button whenever a mouse button is pressed on the component it is
 * attached to, the image path field.
 */
package app.chart.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class WatermarkClickListener extends MouseAdapter
{
  private WatermarkPage page;

  WatermarkClickListener(WatermarkPage page) { this.page = page; }

  @Override public final void mousePressed(MouseEvent e) { page.browseButton.doClick(); }
}
