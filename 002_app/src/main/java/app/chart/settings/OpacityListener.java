/*
 * Mirrors the opacity slider into the percent label and into the preview's overlay alpha, so 40
 * becomes "40%" and 0.4f, then marks the page changed and repaints the preview.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OpacityListener implements ChangeListener
{
  private WatermarkPage page;

  OpacityListener(WatermarkPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void stateChanged(ChangeEvent e)
  {
    int val = page.opacitySlider.getValue();
    page.opacityLabel.setText(val + "%");
    page.watermarkPreview.setOverlayAlpha(val / 100f);
    page.notifyChanged();
    page.watermarkPreview.repaint();
  }
}
