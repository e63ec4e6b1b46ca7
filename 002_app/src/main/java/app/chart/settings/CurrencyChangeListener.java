/*
 * Calls the panel's notifyChanged when an item in its component is selected.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CurrencyChangeListener implements ItemListener
{
  private SimulatedAccountPanel page;

  CurrencyChangeListener(SimulatedAccountPanel page)
  {
    this.page = page;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    // A switch of selection fires a deselect and then a select, so skipping deselects gives one
    // call per switch.
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    page.notifyChanged();
  }
}
