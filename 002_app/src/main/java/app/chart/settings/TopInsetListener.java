/*
 * Marks the watermark page changed whenever the top inset spinner changes; the spinner's value
 * itself is read later by save and isDirty.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TopInsetListener implements ChangeListener
{
  private WatermarkPage page;

  TopInsetListener(WatermarkPage page)
  {
    this.page = page;
  }
  
  @Override public final void stateChanged(ChangeEvent e) { page.notifyChanged(); }
}
