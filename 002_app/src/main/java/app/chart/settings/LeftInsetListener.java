/*
 * Marks the watermark page changed whenever the left inset spinner changes; the spinner's value
 * itself is read later by save and isDirty.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LeftInsetListener implements ChangeListener
{
  private WatermarkPage page;

  LeftInsetListener(WatermarkPage page)
  {
    this.page = page;
  }
  
  @Override public final void stateChanged(ChangeEvent e) { page.notifyChanged(); }
}
