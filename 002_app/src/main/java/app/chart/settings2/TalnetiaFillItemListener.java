/*
 * Item listener that asks its owning TalnetiaPanel2 to re-run updateButtons whenever an item
 * selection event arrives.
 */
package app.chart.settings2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TalnetiaFillItemListener implements ItemListener
{
  private TalnetiaPanel2 owner;

  TalnetiaFillItemListener(TalnetiaPanel2 panel)
  {
    owner=panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    owner.updateButtons();
  }
}
