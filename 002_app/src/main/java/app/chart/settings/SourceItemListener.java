/*
 * Forwards combo-box item events to the owning panel's notifyChanged, skipping the deselect half
 * of each selection switch.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SourceItemListener implements ItemListener
{
  private TickChartSettingsPanel owner;

  SourceItemListener(TickChartSettingsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent ev)
  {
    if (ev.getStateChange() == ItemEvent.DESELECTED) return;
    owner.notifyChanged();
  }
}
