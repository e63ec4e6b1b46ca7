/*
 * When the show-watermark checkbox is clicked, enables or disables the page's other watermark
 * controls to match its new state, then marks the page changed.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowWatermarkListener implements ActionListener
{
  private WatermarkPage page;

  ShowWatermarkListener(WatermarkPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    var enabled = page.showWatermarkBox.isSelected();
    page.setControlsEnabled(enabled);
    page.notifyChanged();
  }
}
