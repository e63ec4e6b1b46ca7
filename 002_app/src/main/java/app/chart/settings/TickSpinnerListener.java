/*
 * Relays every ChangeEvent from the panel's spinners to the owning TickChartSettingsPanel's
 * notifyChanged, without inspecting the event.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TickSpinnerListener implements ChangeListener
{
  private TickChartSettingsPanel owner;

  TickSpinnerListener(TickChartSettingsPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent ev)
  {
    owner.notifyChanged();
  }
}
